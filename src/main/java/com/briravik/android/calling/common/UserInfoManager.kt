/*
 * Reports login as a non-empty "TOKEN" value in SPManager and logs out by clearing SPManager and
 * calling PreferencesUtils.clear(); get() returns one instance, built under a lock on first use.
 */
package com.briravik.android.calling.common

import android.text.TextUtils

import com.briravik.android.utils.PreferencesUtils

import kotlin.LazyThreadSafetyMode

class UserInfoManager private constructor() {

    val isLogin: Boolean
        get() = !TextUtils.isEmpty(SPManager["TOKEN", ""])

    fun logout() {
        SPManager.clear()
        PreferencesUtils.clear()
    }

    companion object {
        private val instance: UserInfoManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UserInfoManager()
        }

        fun get(): UserInfoManager {
            return instance
        }
    }

}
