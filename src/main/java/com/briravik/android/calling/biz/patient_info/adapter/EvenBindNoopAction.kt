/*
 * Action whose run does nothing, for places an Action is required.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import io.reactivex.functions.Action

internal object EvenBindNoopAction : Action {
    override fun run() {

    }
}
