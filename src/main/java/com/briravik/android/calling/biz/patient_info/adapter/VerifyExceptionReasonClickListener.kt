/*
 * Confirm handler of the exception reason dialog: it stores the typed text as the item's exception
 * end reason, turns the same dialog into a spinning progress view and commits the status through
 * the adapter. The same dialog instance is passed to the success and error callbacks, which later
 * repaint it with the outcome.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import android.view.View

import cn.pedant.SweetAlert.SweetAlertDialog

import com.briravik.android.calling.data.model.patient_info.PatientAllocationInfoResponse

class VerifyExceptionReasonClickListener(
    val adapter: FinishSummaryAdapter,
    val innerItem: PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo,
    val view: View
) : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(it: SweetAlertDialog) {
        // it.text is the value that VerifyExceptionReasonOnShowListener keeps in sync with the
        // input field.
        innerItem.markExceptionEndReason = it.text
        it.setTitleText("提交中")
        it.setContentText("提交中，请稍后...")
        it.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
        it.progressHelper?.spin()
        adapter.commitStatus(
            true,
            innerItem,
            VerifyExceptionReasonSuccessAction(it),
            VerifyExceptionReasonErrorConsumer(this, it),
            true
        )
    }
}
