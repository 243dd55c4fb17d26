/*
 * Handles the cancel button of the exception dialog: it re-enables the view that opened the
 * dialog, then dismisses the dialog with an animation.
 */
package com.briravik.android.calling.biz.calling_manager

import android.view.View

import cn.pedant.SweetAlert.SweetAlertDialog

/**
 * 文件名: ExceptionCancelClickListener
 *
 */

class ExceptionCancelClickListener(
        private val view: View
) : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(sweetDialog: SweetAlertDialog) {
        view.isEnabled = true
        sweetDialog.dismissWithAnimation()
    }
}
