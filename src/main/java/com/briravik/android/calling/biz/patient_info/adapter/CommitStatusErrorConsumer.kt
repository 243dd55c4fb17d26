/*
 * Turns the shared progress dialog into a failure report when a status commit errors, then passes
 * the error on. The dialog is held in a Ref.ObjectRef shared with the caller, so it is read at the
 * moment of failure and every call tolerates it being null. The confirm click goes to
 * CommitStatusErrorClickListener, which reads adapter and isRefresh back from this object.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import cn.pedant.SweetAlert.SweetAlertDialog

import com.briravik.android.calling.common.LogUtils

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

class CommitStatusErrorConsumer(
    val adapter: FinishSummaryAdapter,
    override val dialog: Ref.ObjectRef<SweetAlertDialog?>,
    val isRefresh: Boolean,
    private val onError: Consumer<Throwable>
) : Consumer<Throwable>, CommitStatusDialogListener {
    override fun accept(it: Throwable) {
        dialog.element?.progressHelper?.stopSpinning()
        dialog.element?.progressHelper?.stopSpinning()
        dialog.element?.setTitleText("失败")
        // A Throwable with no message shows the text "null" after the colon.
        dialog.element?.setContentText("提交失败，原因为：\n${it.message}")
        dialog.element?.setConfirmText("知道了")
        dialog.element?.setConfirmClickListener(CommitStatusErrorClickListener(this))
        dialog.element?.changeAlertType(SweetAlertDialog.ERROR_TYPE)
        LogUtils.w(it, 2023112909)
        // The caller's onError runs last, after the dialog has already been switched to the error
        // state.
        onError.accept(it)
    }
}
