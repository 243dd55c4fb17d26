package com.briravik.android.calling.biz.calling_manager

import android.app.Activity
import android.view.View
import cn.pedant.SweetAlert.SweetAlertDialog
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.common.AlertUtils
import com.briravik.android.calling.common.LogUtils
import com.briravik.android.calling.data.model.calling_manager.CallingManagerLocal.CallingManagerStatus

/**
 * 同号提示后的手动标记: asks for the reason, prefilled with the patient's name and number, and
 * marks that patient's allocation as ended abnormally through the activity's markProcess, which
 * disables containerView and btnConfirm when the mark fails. Timed refreshes pause while the dialog is open.
 */
class WarningClickRequestUtil(
        private val contextMainLocal: CallingManagerActivity,
        private val activity: Activity,
        private val containerView: View,
        private val btnConfirm: View,
        private val patientSubjectId: String?,
        private val patientName: String?,
        private val patientId: String?,
        private val patientStudyId: Int?,
        private val patientAllocationId: String?
) {
    private var baseActivity: BaseActivity = contextMainLocal
    private var status = CallingManagerStatus.STATUS_FINISH_ERROR
    private var reason: String? = null

    /**
     * The strategy of a manual mark: the status sent and the reason offered.
     */
    fun initStrategy(): WarningClickRequestUtil {
        status = CallingManagerStatus.STATUS_FINISH_ERROR
        reason = "同号提示：患者${patientName ?: "未填写"}（编号${patientId ?: "--"}）手动标记"
        return this
    }

    /**
     * The activity the dialog belongs to.
     */
    fun setBaseActivity(baseActivity: BaseActivity): WarningClickRequestUtil {
        this.baseActivity = baseActivity
        return this
    }

    fun start() {
        if (activity.isFinishing) return
        LogUtils.i("手动标记 subject $patientSubjectId of study $patientStudyId", 2023112909)
        contextMainLocal.isPassRefresh = true
        val dialog = AlertUtils.showAlert(baseActivity, SweetAlertDialog.INPUT_TYPE, "手动标记", "请填写异常结束的原因")
        dialog.showCancelButton(true)
        dialog.setCancelText("取消")
        dialog.setConfirmText("手动标记")
        dialog.setInputErrorHint("请输入异常结束原因")
        dialog.editText.setText(reason)
        dialog.setCancelClickListener { it.dismissWithAnimation() }
        dialog.setConfirmClickListener(SweetAlertDialog.OnSweetClickListener {
            val text = it.editText.text
            if (text.isNullOrBlank()) {
                // The dialog stays open and shows the error under the input.
                it.editLayout.isErrorEnabled = true
                it.editLayout.error = "请输入异常结束的原因"
                return@OnSweetClickListener
            }
            contextMainLocal.markProcess(status, text.toString(), containerView, btnConfirm, allocationId = patientAllocationId)
            it.dismissWithAnimation()
        })
        dialog.setOnDismissListener { contextMainLocal.isPassRefresh = false }
        dialog.show()
    }
}
