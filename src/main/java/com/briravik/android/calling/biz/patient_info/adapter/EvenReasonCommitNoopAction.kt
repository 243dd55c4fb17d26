/*
 * Empty Action, used where a callback is mandatory but nothing should happen.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import io.reactivex.functions.Action

internal object EvenReasonCommitNoopAction : Action {
    override fun run() {

    }
}
