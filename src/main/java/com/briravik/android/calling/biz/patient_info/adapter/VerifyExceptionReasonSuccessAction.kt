/*
 * Reports a successful exception reason commit in the same dialog, replacing the spinner with the
 * success state and a confirm button that only dismisses it.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import cn.pedant.SweetAlert.SweetAlertDialog

import com.briravik.android.calling.common.CallingApplication

import io.reactivex.functions.Action

class VerifyExceptionReasonSuccessAction(
    private val dialog: SweetAlertDialog
) : Action {
    override fun run() {
        dialog.progressHelper?.stopSpinning()
        dialog.setTitleText("成功")
        dialog.setContentText("提交成功")
        dialog.setConfirmText("知道了")
        dialog.showCancelButton(false)
        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
        dialog.setConfirmClickListener(VerifyExceptionReasonDismissClickListener)
        // The dialog closes by itself after 1500 ms through the application handler; unlike the
        // error path, no refresh is triggered here.
        CallingApplication.handler.postDelayed({
            dialog.dismissWithAnimation()
        }, 1500)
    }
}
