/*
 * No-op Action, filling a required callback with an empty run.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import io.reactivex.functions.Action

internal object OddBindNoopAction : Action {
    override fun run() {

    }
}
