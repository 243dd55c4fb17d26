/*
 * Handles a tap on the bottom commit row. It asks for confirmation, then sends the patient's
 * submit request through RequestEngineer. The same SweetAlertDialog is reused to show progress,
 * success or error. The tapped view stays disabled from the tap until the id turns out empty or
 * the request fails. On success the adapter's cached response is updated, the adapter is locked,
 * the list is redrawn and the dialog closes itself.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import android.text.TextUtils
import android.view.View
import cn.pedant.SweetAlert.SweetAlertDialog
import com.briravik.android.calling.common.AlertUtils
import com.briravik.android.calling.common.CallingApplication
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.request.PatientRequest

internal class CommitBottomClickListener(private val holder: FinishSummaryAdapter.CommitBottomViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        // Disabling first stops a second tap from opening another dialog; only the empty-id branch
        // and the error callback enable it again.
        holder.view.isEnabled = false
        // A null context gives a null id, which TextUtils.isEmpty treats as empty, so the else
        // branch implies both context and patientId are non-null for the !! uses.
        val patientId = holder.adapter.context?.mPatientId
        if (TextUtils.isEmpty(patientId)) {
            holder.view.isEnabled = true
        } else {
            val dialog = AlertUtils.showAlert(holder.adapter.context!!, SweetAlertDialog.NORMAL_TYPE, "询问", "您真的要提交这位患者的数据吗？")
            // With the dialog as receiver, unqualified calls inside the callbacks (titleText,
            // changeAlertType, dismissWithAnimation) act on this same dialog.
            dialog.run {
                showCancelButton(true)
                setCancelText("取消")
                setConfirmText("提交")
                setCancelClickListener { sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation() }
                setConfirmClickListener { sweetAlertDialog ->
                    RequestEngineer.createService(OkAnyResponse::class.java, PatientRequest::class.java)
                            .call { patientRequest -> patientRequest.submit(patientId!!) }
                            .setOnSubscribe {
                                // Swapping the confirm listener for a plain dismiss means pressing
                                // the button during or after the request closes the dialog instead
                                // of submitting again.
                                showCancelButton(false)
                                setConfirmText("知道了")
                                setConfirmClickListener { dialog -> dialog.dismissWithAnimation() }
                                titleText = "提交中"
                                contentText = "提交中，请稍后..."
                                changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
                                progressHelper?.run {
                                    spin()
                                }
                            }
                            .setOnSuccess {
                                // Writes these values into the adapter's cached data so the rows
                                // redrawn by notifyDataSetChanged reflect the submission.
                                holder.adapter.patientProcessResponse?.data?.statusId = 0
                                holder.adapter.patientProcessResponse?.data?.processStatus = 10
                                progressHelper?.run {
                                    stopSpinning()
                                }
                                titleText = "成功"
                                contentText = "提交成功"
                                changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                                // Set before notifyDataSetChanged so the rebinding rows see the
                                // locked state.
                                holder.adapter.isLocked = true
                                holder.adapter.notifyDataSetChanged()
                                // Closes the success dialog after 1500 ms, and the commit view
                                // stays disabled.
                                CallingApplication.handler.postDelayed({ dismissWithAnimation() }, 1500)
                            }
                            .setOnError { error ->
                                progressHelper?.run {
                                    stopSpinning()
                                }
                                titleText = "失败"
                                // A null error message is rendered as the text "null" by the
                                // string template.
                                contentText = "提交失败，原因为：\n${error.message}"
                                changeAlertType(SweetAlertDialog.ERROR_TYPE)
                                // Re-enabled so the user can tap commit again and retry.
                                holder.view.isEnabled = true
                            }
                            .request()
                }
            }
            // Shown only after every listener above is attached.
            dialog.show()
        }
    }
}
