/*
 * Handles a click by opening an input dialog that asks for a reason. It wires confirm, cancel and
 * dismiss listeners, and these either pass the reason to markProcess or restore the button.
 */
package com.briravik.android.calling.biz.calling_manager

import android.view.View
import cn.pedant.SweetAlert.SweetAlertDialog

import com.briravik.android.calling.R
import com.briravik.android.calling.common.AlertUtils
import com.briravik.android.calling.common.CommonUtils

/**
 * 文件名: ExceptionClickListener
 *
 */

class ExceptionClickListener(
        val activity: CallingManagerActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Disables the clicked view and sets isPassRefresh so that RefreshTimerTask skips
        // auto-refresh while the dialog is open; ExceptionDismissListener undoes both.
        view.isEnabled = false
        activity.isPassRefresh = true
        val dialog = AlertUtils.showAlert(activity, SweetAlertDialog.INPUT_TYPE,
                "请填写", "请填写异常结束的原因")
        dialog.showCancelButton(true)
        dialog.setCancelText("取消")
        dialog.setConfirmText("异常结束")
        dialog.setConfirmBackground(CommonUtils.resId2Drawable(activity, R.drawable.ripple_btn_red_radius_2))
        dialog.setInputErrorHint("请输入异常结束原因")
        // Passes the dialog and the view so the confirm handler can read the input and hand the
        // view on to markProcess.
        dialog.setConfirmClickListener(ExceptionConfirmClickListener(this, dialog, view))
        dialog.setOnDismissListener(ExceptionDismissListener(this, view))
        dialog.setCancelClickListener(ExceptionCancelClickListener(view))
        dialog.show()
    }
}
