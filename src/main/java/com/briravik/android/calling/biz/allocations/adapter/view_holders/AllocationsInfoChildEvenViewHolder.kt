/*
 * Binds one even-numbered row of the allocation list. It writes the subject's fields into the
 * row's text views, showing placeholder text for missing values, and wires three buttons that open
 * the patient, edit and replenish screens from the owning fragment. The buttons are wired only
 * when the item has a non-empty subjectReferenceId. Views are found through the private extension
 * properties at the end, and each access to one looks the view up again.
 */
package com.briravik.android.calling.biz.allocations.adapter.view_holders

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.briravik.android.calling.R
import com.briravik.android.calling.biz.allocations.adapter.AllocationsInfoChildRecyclerAdapter
import com.briravik.android.calling.biz.allocations.patient.CreatePatientActivity
import com.briravik.android.calling.biz.patient_info.PatientInfoActivity
import com.briravik.android.calling.biz.subject_replenish.SubjectReplenishActivity
import com.briravik.android.calling.data.model.local.AllocationInfoLocal

class AllocationsInfoChildEvenViewHolder(adapter: AllocationsInfoChildRecyclerAdapter, itemView: View) : AllocationsInfoChildRecyclerAdapter.AllocationsInfoChildBaseViewHolder(adapter, itemView) {
    override fun bindView(item: AllocationInfoLocal?) {
        super.bindView(item)
        // Each field below falls back to the same placeholder text when the item, its subjectItem
        // or the field itself is null.
        val subjectItem = item?.subjectItem
        itemView.tv_name.text = subjectItem?.subjectName ?: "待填写"
        itemView.tv_age.text = subjectItem?.subjectAge ?: "待填写"
        // TextUtils.equals accepts null, so a missing gender code falls through to the
        // placeholder, and so does any code other than 1, 2 or 0.
        itemView.tv_gender.text = when {
            TextUtils.equals("1", subjectItem?.subjectGender) -> "男"
            TextUtils.equals("2", subjectItem?.subjectGender) -> "女"
            TextUtils.equals("0", subjectItem?.subjectGender) -> "其他"
            else -> "待填写"
        }
        itemView.tv_height.text = subjectItem?.subjectHeight ?: "待填写"
        itemView.tv_weight.text = subjectItem?.subjectWeight ?: "待填写"
        itemView.tv_phone.text = subjectItem?.subjectPhone ?: "待填写"
        itemView.tv_phone_show_more.visibility = View.GONE
        itemView.tv_identifies.text = subjectItem?.subjectIdentifiedId ?: "待填写"
        // Storing the holder on the button lets the click listener find the row's current adapter
        // position at click time.
        itemView.tv_sign_up.tag = this
        if (!TextUtils.isEmpty(item?.subjectReferenceId)) {
            // A null appointmentProcessStatus counts as 0 in the check below and gets the sign-in
            // label, while a status of 30 gets the view-only label.
            itemView.tv_sign_up.visibility = View.VISIBLE
            // 预约流程状态达到 25 及以上时只能查看，否则可以签到
            when {
                (item?.appointmentProcessStatus ?: 0) >= 25 -> itemView.tv_sign_up.text = "查看"
                else -> itemView.tv_sign_up.text = "签到"
            }
            itemView.tv_sign_up.setOnClickListener {
                // A holder no longer bound to a position reports NO_POSITION, and the click is
                // then ignored rather than reading some other item.
                if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val holder = it.tag as AllocationsInfoChildRecyclerAdapter.AllocationsInfoChildBaseViewHolder
                // The item is read again from the adapter here, whereas the edit and re-input
                // listeners below use the item captured at bind time.
                val item = adapter.getItem(holder.adapterPosition)
                val intent = Intent(adapter.context!!.activity as Context, PatientInfoActivity::class.java)
                intent.putExtra("id", item?.subjectReferenceId ?: "0")
                intent.putExtra("identify", item?.subjectItem?.subjectIdentifiedId ?: "未填写")
                adapter.context?.startActivityForResult(intent, -1)
            }
            itemView.tv_edit.setOnClickListener {
                val intentCreatePatient = Intent(adapter.context!!.activity as Context, CreatePatientActivity::class.java)
                // The whole bound item goes into the extra as a Parcelable, not just its
                // subjectItem.
                intentCreatePatient.putExtra("subjectInfo", item as Parcelable?)
                adapter.context?.startActivity(intentCreatePatient)
            }
            itemView.tv_re_input.setOnClickListener {
                val intentSubjectReplenish = Intent(adapter.context!!.activity as Context, SubjectReplenishActivity::class.java)
                intentSubjectReplenish.putExtra("subjectId", item?.subjectItem?.subjectId)
                adapter.context?.startActivity(intentSubjectReplenish)
            }
        } else {
            // Row views are recycled, so listeners set for an earlier item that had a reference id
            // are removed here. The sign-up button is hidden instead of cleared.
            itemView.tv_sign_up.visibility = View.GONE
            itemView.tv_edit.setOnClickListener(null)
            itemView.tv_re_input.setOnClickListener(null)
        }
    }
}

// Views of the layout, looked up by id
private val android.view.View.tv_name get() = findViewById<android.widget.TextView>(R.id.tv_name)
private val android.view.View.tv_age get() = findViewById<android.widget.TextView>(R.id.tv_age)
private val android.view.View.tv_gender get() = findViewById<android.widget.TextView>(R.id.tv_gender)
private val android.view.View.tv_height get() = findViewById<android.widget.TextView>(R.id.tv_height)
private val android.view.View.tv_weight get() = findViewById<android.widget.TextView>(R.id.tv_weight)
private val android.view.View.tv_phone get() = findViewById<android.widget.TextView>(R.id.tv_phone)
private val android.view.View.tv_phone_show_more get() = findViewById<android.widget.TextView>(R.id.tv_phone_show_more)
private val android.view.View.tv_identifies get() = findViewById<android.widget.TextView>(R.id.tv_identifies)
/**
 * Each access runs findViewById again, and tv_sign_up is looked up several times per bind.
 */
private val android.view.View.tv_sign_up get() = findViewById<android.widget.TextView>(R.id.tv_sign_up)
private val android.view.View.tv_edit get() = findViewById<android.widget.TextView>(R.id.tv_edit)
private val android.view.View.tv_re_input get() = findViewById<android.widget.TextView>(R.id.tv_re_input)
