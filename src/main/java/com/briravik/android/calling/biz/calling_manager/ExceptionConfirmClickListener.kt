/*
 * Handles confirm on the reason dialog. If the dialog has text, it calls markProcess with 45, that
 * text, the clicked view and the btn_passing and btn_finish_and_next views, then dismisses.
 * Otherwise it shows an error on the input layout and keeps the dialog open.
 */
package com.briravik.android.calling.biz.calling_manager

import android.view.View

import cn.pedant.SweetAlert.SweetAlertDialog
import com.briravik.android.calling.R

/**
 * 文件名: ExceptionConfirmClickListener
 *
 */

class ExceptionConfirmClickListener(
        private val owner: ExceptionClickListener,
        private val dialog: SweetAlertDialog,
        private val view: View
) : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(sweetDialog: SweetAlertDialog) {
        if (dialog.text != null) {
            owner.activity.markProcess(45, dialog.text.toString(),
                    view,
                    owner.activity.findViewById(R.id.btn_passing),
                    owner.activity.findViewById(R.id.btn_finish_and_next))
            sweetDialog.dismissWithAnimation()
        } else {
            dialog.editLayout.isErrorEnabled = true
            dialog.editLayout.error = "请输入异常结束的原因"
        }
    }
}
