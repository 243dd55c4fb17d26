/*
 * On confirm, calls markProcess with 30, a null text and the clicked view as its only view. It
 * then clears isPassRefresh so RefreshTimerTask can refresh again.
 */
package com.briravik.android.calling.biz.calling_manager

import android.view.View

import cn.pedant.SweetAlert.SweetAlertDialog

import io.reactivex.functions.Consumer

/**
 * 文件名: PassedConfirmConsumer
 *
 */

class PassedConfirmConsumer(
        private val owner: PassedClickListener,
        private val view: View
) : Consumer<SweetAlertDialog> {
    override fun accept(sweetDialog: SweetAlertDialog) {
        owner.activity.markProcess(30, null,
                view)
        owner.activity.isPassRefresh = false
    }
}
