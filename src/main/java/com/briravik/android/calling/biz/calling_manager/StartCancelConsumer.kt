/*
 * Handles cancel on the start confirmation dialog: it re-enables the clicked view and clears
 * isPassRefresh so RefreshTimerTask can trigger auto-refresh again.
 */
package com.briravik.android.calling.biz.calling_manager

import android.view.View

import cn.pedant.SweetAlert.SweetAlertDialog

import io.reactivex.functions.Consumer

/**
 * 文件名: StartCancelConsumer
 *
 */

class StartCancelConsumer(
        private val owner: StartClickListener,
        private val view: View
) : Consumer<SweetAlertDialog> {
    override fun accept(sweetDialog: SweetAlertDialog) {
        view.isEnabled = true
        owner.activity.isPassRefresh = false
    }
}
