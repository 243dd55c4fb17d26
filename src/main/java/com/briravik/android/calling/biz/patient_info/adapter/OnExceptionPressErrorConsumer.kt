/*
 * On a failed commit, re-enables the given button view so the press can be tried again.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import android.view.View

import io.reactivex.functions.Consumer

class OnExceptionPressErrorConsumer(
    private val btnView: View
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        btnView.isEnabled = true
    }
}
