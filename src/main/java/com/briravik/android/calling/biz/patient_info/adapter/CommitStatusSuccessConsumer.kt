/*
 * Turns the shared progress dialog into a success report when the commit response arrives,
 * schedules its automatic dismissal, then runs the caller's onSuccess. Both the confirm click
 * listener and the delayed task receive this object and read dialog, adapter and isRefresh from
 * it.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import cn.pedant.SweetAlert.SweetAlertDialog

import com.briravik.android.calling.common.CallingApplication
import com.briravik.android.calling.data.model.OkAnyResponse

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

class CommitStatusSuccessConsumer(
    val adapter: FinishSummaryAdapter,
    override val dialog: Ref.ObjectRef<SweetAlertDialog?>,
    val isRefresh: Boolean,
    private val onSuccess: Action
) : Consumer<OkAnyResponse>, CommitStatusDialogListener {
    override fun accept(it: OkAnyResponse) {
        dialog.element?.progressHelper?.stopSpinning()
        dialog.element?.setTitleText("成功")
        dialog.element?.setContentText("提交成功")
        dialog.element?.setConfirmText("知道了")
        dialog.element?.setConfirmClickListener(CommitStatusSuccessClickListener(this))
        dialog.element?.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
        // After 1500 ms on the application handler, the task dismisses the dialog and may refresh,
        // whether or not the user has pressed confirm by then.
        CallingApplication.handler.postDelayed(CommitStatusSuccessDismissTask(this), 1500)
        onSuccess.run()
    }
}
