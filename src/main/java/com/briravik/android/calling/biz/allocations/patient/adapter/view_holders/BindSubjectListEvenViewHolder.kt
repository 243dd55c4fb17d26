/*
 * Fills one list row with a subject's details and lets the user link that subject to a machine
 * allocation. bindView copies fields from the item's subjectItem into text views and wires the
 * bind button. A tap looks up the row's current item through the adapter and passes it to
 * bindSubject. bindSubject sends the bind request behind a loading dialog, then turns that same
 * dialog into a success or error alert. On success, dismissing the dialog sets RESULT_OK and
 * finishes the adapter's activity.
 */
package com.briravik.android.calling.biz.allocations.patient.adapter.view_holders

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.briravik.android.calling.R
import com.briravik.android.calling.biz.allocations.patient.adapter.BindSubjectListRecyclerAdapter
import com.briravik.android.calling.common.CallingApplication
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.model.local.AllocationInfoLocal
import com.briravik.android.calling.data.request.PatientRequest

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class BindSubjectListEvenViewHolder(adapter: BindSubjectListRecyclerAdapter, itemView: View) : BindSubjectListRecyclerAdapter.BindSubjectListBaseViewHolder(adapter, itemView) {
    override fun bindView(item: AllocationInfoLocal?) {
        super.bindView(item)
        val innerItem = item?.subjectItem
        // Each missing field falls back to the placeholder text "待填写" (to be filled in).
        itemView.findViewById<TextView>(R.id.tv_name).text = innerItem?.subjectName ?: "待填写"
        itemView.findViewById<TextView>(R.id.tv_age).text = innerItem?.subjectAge ?: "待填写"
        // Codes "1", "2", "0" and "9" map to male, female, unknown and other. Null or any other
        // code shows the placeholder.
        itemView.findViewById<TextView>(R.id.tv_gender).text = when {
            TextUtils.equals("1", innerItem?.subjectGender) -> "男"
            TextUtils.equals("2", innerItem?.subjectGender) -> "女"
            TextUtils.equals("0", innerItem?.subjectGender) -> "未知"
            TextUtils.equals("9", innerItem?.subjectGender) -> "其他"
            else -> "待填写"
        }
        itemView.findViewById<TextView>(R.id.tv_height).text = innerItem?.subjectHeight ?: "待填写"
        itemView.findViewById<TextView>(R.id.tv_weight).text = innerItem?.subjectWeight ?: "待填写"
        itemView.findViewById<TextView>(R.id.tv_phone).text = innerItem?.subjectPhone ?: "待填写"
        itemView.findViewById<TextView>(R.id.tv_identifies).text = innerItem?.subjectIdentifiedId ?: "待填写"
        // The holder is kept as the button's tag so the listener reads the row position at click
        // time, not the position captured at bind time.
        itemView.findViewById<TextView>(R.id.tv_bind).tag = this
        itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener {
            // NO_POSITION means the row is being removed or not yet laid out, so the click is
            // ignored.
            if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val holder = it.tag as BindSubjectListRecyclerAdapter.BindSubjectListBaseViewHolder
            val innerItem = adapter.getItem(holder.adapterPosition)
            bindSubject(innerItem)
        }
    }

    private fun bindSubject(innerItem: AllocationInfoLocal) {
        // The showLoadingDialog callback sets this. The success and error handlers reuse it, so
        // they rely on that callback having run first.
        var dialog: SweetAlertDialog? = null
        // The request carries the tapped item's subject reference id and machine allocation
        // resource id.
        val service = RequestEngineer.createService(OkAnyResponse::class.java, PatientRequest::class.java).call(Function<PatientRequest, Observable<OkAnyResponse>> {
            val bindArgs = PatientRequest.BindSubjectWithMachineAllocationReqArgs()
            bindArgs.subjectReferenceId = innerItem.subjectReferenceId
            bindArgs.machineAllocationResourceId = innerItem.machineAllocationResourceId
            it.bindSubjectWithMachineAllocation(bindArgs)
        })
        // adapter.context must be non-null here, as it is force-unwrapped before any request is
        // made.
        service.showLoadingDialog(adapter.context!!, Consumer<SweetAlertDialog> {
            dialog = it
        }).setOnSuccess(Consumer<OkAnyResponse> {
            dialog?.progressHelper?.stopSpinning()
            dialog?.setTitleText("恭喜")
            dialog?.setContentText("成功关联受试者")
            dialog?.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
            dialog?.setOnDismissListener {
                adapter.context?.setResult(Activity.RESULT_OK)
                adapter.context?.finish()
            }
            // Dismissal waits 500 ms so the success alert is visible briefly before the dismiss
            // listener finishes the activity.
            CallingApplication.handler.postDelayed({
                dialog?.dismissWithAnimation()
            }, 500)
        }).setOnError(Consumer<Throwable> {
            // On failure the dialog stays open as an error alert showing the throwable's message,
            // and no result is set.
            dialog?.progressHelper?.stopSpinning()
            dialog?.setTitleText("错误")
            dialog?.setContentText("关联受试者失败，原因为：\n" + it.message)
            dialog?.changeAlertType(SweetAlertDialog.ERROR_TYPE)
        }).request()
    }
}
