/*
 * A success action that does nothing, for callers with no extra work after a commit.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import io.reactivex.functions.Action

object OnExceptionPressNoOpAction : Action {
    override fun run() {
    }
}
