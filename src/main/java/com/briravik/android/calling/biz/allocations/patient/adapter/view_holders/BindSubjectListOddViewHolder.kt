/*
 * Fills one allocation row of the subject list, showing a placeholder label for each missing
 * value. The bind button's click looks the row up again in the adapter by the holder's current
 * position. It then sends a request linking the row's subject reference to its machine allocation
 * resource. The loading dialog handed back by the request chain is reused by both handlers to show
 * the outcome.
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

class BindSubjectListOddViewHolder(adapter: BindSubjectListRecyclerAdapter, itemView: View) : BindSubjectListRecyclerAdapter.BindSubjectListBaseViewHolder(adapter, itemView) {

    /**
     * Safe calls mean a null item or subjectItem shows the placeholder in every field instead of
     * failing.
     */
    override fun bindView(item: AllocationInfoLocal?) {
        super.bindView(item)

        val subjectItem = item?.subjectItem

        itemView.findViewById<TextView>(R.id.tv_name).text = subjectItem?.subjectName ?: "待填写"

        itemView.findViewById<TextView>(R.id.tv_age).text = subjectItem?.subjectAge ?: "待填写"

        // Only the codes "1", "2", "0" and "9" get labels; any other value, including null, shows
        // the placeholder.
        itemView.findViewById<TextView>(R.id.tv_gender).text =
                if(TextUtils.equals("1", subjectItem?.subjectGender)) {
                    "男"
                }else if(TextUtils.equals("2", subjectItem?.subjectGender)) {
                    "女"
                }else if(TextUtils.equals("0", subjectItem?.subjectGender)) {
                    "未知"
                }else if(TextUtils.equals("9", subjectItem?.subjectGender)) {
                    "其他"
                }else{
                    "待填写"
                }

        itemView.findViewById<TextView>(R.id.tv_height).text = subjectItem?.subjectHeight ?: "待填写"

        itemView.findViewById<TextView>(R.id.tv_weight).text = subjectItem?.subjectWeight ?: "待填写"

        itemView.findViewById<TextView>(R.id.tv_phone).text = subjectItem?.subjectPhone ?: "待填写"

        itemView.findViewById<TextView>(R.id.tv_identifies).text = subjectItem?.subjectIdentifiedId ?: "待填写"

        // The view's tag holds this holder, so the click listener reads the holder from the
        // clicked view rather than from the item captured at bind time.
        itemView.findViewById<TextView>(R.id.tv_bind).tag = this

        itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener {
            // A holder whose row was removed reports NO_POSITION, and an adapter lookup with it
            // would be invalid, so the click is ignored.
            if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val holder = it.tag as BindSubjectListRecyclerAdapter.BindSubjectListBaseViewHolder
            val innerItem = adapter.getItem(holder.adapterPosition)
            bindSubject(innerItem)
        }
    }

    private fun bindSubject(innerItem: AllocationInfoLocal) {
        // Set by the showLoadingDialog callback; the handlers use safe calls, so they do nothing
        // if it was never set.
        var dialog: SweetAlertDialog? = null

        RequestEngineer.createService(OkAnyResponse::class.java, PatientRequest::class.java)
                .call(Function<PatientRequest, Observable<OkAnyResponse>> {
                    val bindArgs = PatientRequest.BindSubjectWithMachineAllocationReqArgs()
                    bindArgs.subjectReferenceId = innerItem.subjectReferenceId
                    bindArgs.machineAllocationResourceId = innerItem.machineAllocationResourceId
                    it.bindSubjectWithMachineAllocation(bindArgs)
                })
                .showLoadingDialog(adapter.context!!, Consumer<SweetAlertDialog> { dialog = it })
                .setOnSuccess(Consumer<OkAnyResponse> {
                    dialog?.progressHelper?.stopSpinning()
                    dialog?.setTitleText("恭喜")
                    dialog?.setContentText("成功关联受试者")
                    dialog?.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                    // However the dialog is dismissed, this reports RESULT_OK to the adapter's
                    // activity and finishes it.
                    dialog?.setOnDismissListener { adapter.context?.setResult(Activity.RESULT_OK); adapter.context?.finish() }
                    // The 500 ms delay keeps the success message visible briefly before the dialog
                    // closes itself.
                    CallingApplication.handler.postDelayed({ dialog?.dismissWithAnimation() }, 500)
                })
                .setOnError(Consumer<Throwable> {
                    dialog?.progressHelper?.stopSpinning()
                    dialog?.setTitleText("错误")
                    // The error dialog stays open showing the throwable's message after a line
                    // break, and the activity is not finished.
                    dialog?.setContentText("关联受试者失败，原因为：\n" + it.message)
                    dialog?.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                })
                .request()
    }
}
