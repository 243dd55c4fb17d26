/*
 * Lists subject search results with a header row first and alternating layouts below it, and lets
 * the user bind a subject to a machine allocation. The adapter picks a view type from the row
 * position, inflates the matching layout and hands each row's item to the holder's bindView. For
 * rows other than the header, bindView enables the bind button and wires its click handler. A
 * click builds a request from the subject and the host activity's allocation id, then turns the
 * loading dialog into a success or error message.
 */
package com.briravik.android.calling.biz.allocations.patient.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.WeakReferenceBaseRecyclerViewAdapter
import com.briravik.android.calling.biz.allocations.patient.SearchPatientActivity
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.model.local.AllocationInfoLocal
import com.briravik.android.calling.data.request.PatientRequest

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class SearchSubjectListRecyclerAdapter(context: SearchPatientActivity, data: MutableList<AllocationInfoLocal.AllocationSubjectInfoLocal>) : WeakReferenceBaseRecyclerViewAdapter<SearchPatientActivity, AllocationInfoLocal.AllocationSubjectInfoLocal, SearchSubjectListRecyclerAdapter.SearchSubjectListBaseViewHolder>(context, data) {

    // 2: title row, 1: even row, 0: odd row
    override fun getItemViewType(position: Int): Int {
        // Position 0 is checked first because 0 % 2 == 0 would otherwise give the header the even
        // type; for example position 4 gives 1 and position 3 gives 0.
        return when {
            position == 0 -> 2
            position % 2 == 0 -> 1
            else -> 0
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchSubjectListBaseViewHolder {
        val holder: SearchSubjectListBaseViewHolder
        when (viewType) {
            1 -> {
                val view = this.layoutInflater.inflate(R.layout.item_bind_subject_list_even, parent, false)
                holder = SearchSubjectListBaseViewHolder(this, view)
            }
            2 -> {
                val view = this.layoutInflater.inflate(R.layout.item_bind_subject_list_title, parent, false)
                // The header gets its own holder subclass, but bindView tells it apart only by
                // itemViewType.
                holder = SearchSubjectListTitleViewHolder(this, view)
            }
            else -> {
                val view = this.layoutInflater.inflate(R.layout.item_bind_subject_list_odd, parent, false)
                holder = SearchSubjectListBaseViewHolder(this, view)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holderBase: SearchSubjectListBaseViewHolder, position: Int) {
        // The header row is also bound to the data item at position 0, so the first list element
        // fills its text, and the header layout needs the same text view ids or setting text
        // fails.
        val item = this.getItem(position)
        holderBase.bindView(item)
    }

    open class SearchSubjectListBaseViewHolder(adapter: SearchSubjectListRecyclerAdapter, itemView: View) : BaseRecyclerViewHolder<AllocationInfoLocal.AllocationSubjectInfoLocal, SearchSubjectListRecyclerAdapter>(adapter, itemView) {
        override fun bindView(item: AllocationInfoLocal.AllocationSubjectInfoLocal?) {
            val subjectItem = item
            this.itemView.findViewById<TextView>(R.id.tv_name).text = subjectItem?.subjectName ?: "待填写"
            this.itemView.findViewById<TextView>(R.id.tv_age).text = subjectItem?.subjectAge ?: "待填写"
            // The gender codes "1", "2", "0" and "9" each map to a fixed label; anything else,
            // including a null item, shows the same placeholder used for missing fields.
            this.itemView.findViewById<TextView>(R.id.tv_gender).text = when {
                TextUtils.equals("1", subjectItem?.subjectGender) -> "男"
                TextUtils.equals("2", subjectItem?.subjectGender) -> "女"
                TextUtils.equals("0", subjectItem?.subjectGender) -> "未知"
                TextUtils.equals("9", subjectItem?.subjectGender) -> "其他"
                else -> "待填写"
            }
            this.itemView.findViewById<TextView>(R.id.tv_height).text = subjectItem?.subjectHeight ?: "待填写"
            this.itemView.findViewById<TextView>(R.id.tv_weight).text = subjectItem?.subjectWeight ?: "待填写"
            this.itemView.findViewById<TextView>(R.id.tv_phone).text = subjectItem?.subjectPhone ?: "待填写"
            this.itemView.findViewById<TextView>(R.id.tv_identifies).text = subjectItem?.subjectIdentifiedId ?: "待填写"

            // The header row stops here, so it gets no enabled state and no click listener on the
            // bind button.
            if (this.itemViewType == 2) return

            // The button is enabled only when the reference id is present, not blank and not "0".
            this.itemView.findViewById<TextView>(R.id.tv_bind).isEnabled = subjectItem != null && subjectItem.subjectReferenceId != null && !subjectItem.subjectReferenceId.isNullOrBlank() &&
                    subjectItem.subjectReferenceId != "0"

            // The holder is stored as the tag so that the click handler can read the holder's
            // current adapterPosition at click time, not a position captured when the row was
            // bound.
            this.itemView.findViewById<TextView>(R.id.tv_bind).tag = this
            this.itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener {
                bindSubject(it)
            }

        }

        private fun bindSubject(pressedView: View) {
            val holder = pressedView.tag as SearchSubjectListBaseViewHolder
            val position = holder.adapterPosition
            // A header row is ignored again at click time, in case a recycled view still carries a
            // listener.
            if (holder.adapter.getItemViewType(position) == 2) return

            val item = holder.adapter.getItem(position)

            val args = PatientRequest.BindSubjectWithMachineAllocationReqArgs()
            args.subjectReferenceId = item.subjectReferenceId
            // The allocation id comes from the activity held by the adapter and is null if that
            // activity is no longer available.
            args.machineAllocationResourceId = adapter.context?.mMachineAllocationResourceId

            requestBindSubject(args, null)
        }

        private fun requestBindSubject(args: PatientRequest.BindSubjectWithMachineAllocationReqArgs, dialog: SweetAlertDialog?) {
            // The lambdas below share this local variable: the loading callback stores the dialog,
            // and the success and error callbacks later change that same dialog in place.
            var dialog = dialog
            RequestEngineer.createService(OkAnyResponse::class.java, PatientRequest::class.java).call(
                    Function { service -> service.bindSubjectWithMachineAllocation(args) })
                    .showLoadingDialog(adapter.context!!, Consumer { loadingDialog -> dialog = loadingDialog })
                    .setOnSuccess(Consumer {
                        dialog?.progressHelper?.stopSpinning()
                        dialog?.setTitleText("恭喜！")
                        dialog?.setContentText("绑定成功！")
                        // Dismissing the success dialog reports RESULT_OK and closes the search
                        // activity. The error path sets no dismiss listener, so the user stays on
                        // the list.
                        dialog?.setOnDismissListener {
                            adapter.context?.setResult(Activity.RESULT_OK)
                            adapter.context?.finish()
                        }
                        dialog?.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                    })
                    .setOnError(Consumer<Throwable> {
                        dialog?.progressHelper?.stopSpinning()
                        dialog?.setTitleText("错误")
                        dialog?.setContentText("绑定受试者失败，原因为：\n${it.message}")
                        dialog?.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                    })
                    .request()
        }
    }

    /**
     * Adds nothing to the base holder; it only gives header rows a distinct class.
     */
    class SearchSubjectListTitleViewHolder(adapter: SearchSubjectListRecyclerAdapter, itemView: View) : SearchSubjectListBaseViewHolder(adapter, itemView)
}
