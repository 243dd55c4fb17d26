/*
 * Handles the confirm button of a yes-or-no SweetAlertDialog. On click it passes the dialog stored
 * at construction to onConfirm, then dismisses the clicked dialog with animation.
 */
package com.briravik.android.calling.biz.calling_manager

import cn.pedant.SweetAlert.SweetAlertDialog

import io.reactivex.functions.Consumer

class CallingManagerActivityYesOrNoConfirmListener(
        private val dialog: SweetAlertDialog,
        private val confirmBtnBackgroundResId: Int,
        private val cancelBtnBackgroundResId: Int,
        private val confirmText: String,
        private val cancelText: String,
        private val onConfirm: Consumer<SweetAlertDialog>,
        private val onCancel: Consumer<SweetAlertDialog>
) : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(it: SweetAlertDialog) {
        // The callback runs first and gets the stored dialog, not the one passed to onClick.
        onConfirm.accept(dialog)
        it.dismissWithAnimation()
    }
}
