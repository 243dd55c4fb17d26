/*
 * Declares an annotation retained at runtime, whose companion holds the integer role codes, with
 * UNKNOWN set far above the rest.
 */
package com.briravik.android.calling.data

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)

annotation class RoleList {
    companion object {
        const val MANAGER = 1       // 管理角色
        const val TECHNICIAN = 2    // 技师角色
        const val SIGNER = 3        // 签约角色
        const val UNKNOWN = 0xFFFF  // 未知角色
    }
}
