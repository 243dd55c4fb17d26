/*
 * Reports a failed exception reason commit in the same dialog: it stops the spinner, shows the
 * error, hides cancel and switches to the error type. Confirming closes the dialog and always
 * auto-refreshes srl, whereas CommitStatusErrorClickListener refreshes only when isRefresh is set.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import cn.pedant.SweetAlert.SweetAlertDialog

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.briravik.android.calling.R

import io.reactivex.functions.Consumer

class VerifyExceptionReasonErrorConsumer(
    private val clickListener: VerifyExceptionReasonClickListener,
    private val dialog: SweetAlertDialog,
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        dialog.progressHelper?.stopSpinning()
        dialog.setTitleText("失败")
        // A Throwable with no message shows the text "null" after the colon.
        dialog.setContentText("提交失败，原因为：\n${throwable.message}")
        dialog.setConfirmText("知道了")
        dialog.showCancelButton(false)
        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE)
        dialog.setConfirmClickListener {
            it.dismissWithAnimation()
            clickListener.adapter.context?.findViewById<SmartRefreshLayout?>(R.id.srl)
                ?.autoRefresh()
        }
        // The view held by the click listener is re-enabled only on this failure path.
        clickListener.view.isEnabled = true
    }
}
