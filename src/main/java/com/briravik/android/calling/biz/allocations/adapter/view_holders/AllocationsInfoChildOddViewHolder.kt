/*
 * Binds one allocation record into a list row. Subject fields fall back to placeholder text when
 * absent, and the gender code becomes a label. Three action buttons are wired only when the record
 * has a reference id. Activities are launched through the adapter's context, which is used with
 * `!!` and so must be set before any click. The sign-up button reads its item by adapter position
 * at click time, while edit and re-input use the item captured at bind time.
 */
package com.briravik.android.calling.biz.allocations.adapter.view_holders

import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.briravik.android.calling.R
import com.briravik.android.calling.biz.allocations.adapter.AllocationsInfoChildRecyclerAdapter
import com.briravik.android.calling.biz.allocations.patient.CreatePatientActivity
import com.briravik.android.calling.biz.patient_info.PatientInfoActivity
import com.briravik.android.calling.biz.subject_replenish.SubjectReplenishActivity
import com.briravik.android.calling.data.model.local.AllocationInfoLocal

class AllocationsInfoChildOddViewHolder(adapter: AllocationsInfoChildRecyclerAdapter, itemView: View) : AllocationsInfoChildRecyclerAdapter.AllocationsInfoChildBaseViewHolder(adapter, itemView) {

    override fun bindView(item: AllocationInfoLocal?) {
        // The base holder binds first, so any shared row state is set before these fields are
        // filled.
        super.bindView(item)
        val patientItem = item?.subjectItem
        itemView.findViewById<TextView>(R.id.tv_name).setText(patientItem?.subjectName ?: "待填写")
        itemView.findViewById<TextView>(R.id.tv_age).setText(patientItem?.subjectAge ?: "待填写")
        // Only the codes "1", "2" and "0" get a label; null or any other code shows the
        // placeholder.
        itemView.findViewById<TextView>(R.id.tv_gender).setText(
                if (TextUtils.equals("1", patientItem?.subjectGender)) "男"
                else if (TextUtils.equals("2", patientItem?.subjectGender)) "女"
                else if (TextUtils.equals("0", patientItem?.subjectGender)) "其他"
                else "待填写")
        itemView.findViewById<TextView>(R.id.tv_height).setText(patientItem?.subjectHeight ?: "待填写")
        itemView.findViewById<TextView>(R.id.tv_weight).setText(patientItem?.subjectWeight ?: "待填写")
        itemView.findViewById<TextView>(R.id.tv_phone).setText(patientItem?.subjectPhone ?: "待填写")
        // Hidden on every bind, so a recycled row never shows this view.
        itemView.findViewById<TextView>(R.id.tv_phone_show_more).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tv_identifies).setText(patientItem?.subjectIdentifiedId
                ?: "待填写")
        // The holder is kept as tag so the click listener can look up the current adapter position
        itemView.findViewById<TextView>(R.id.tv_sign_up).tag = this
        // TextUtils.isEmpty is true for both null and "", so either value hides the action
        // buttons.
        if (!TextUtils.isEmpty(item?.subjectReferenceId)) {
            itemView.findViewById<TextView>(R.id.tv_sign_up).visibility = View.VISIBLE
            // A null status counts as 0, so it gets the first label. For example, 24 gets the
            // first label and 25 gets the second.
            if ((item?.appointmentProcessStatus ?: 0) < 25) {
                itemView.findViewById<TextView>(R.id.tv_sign_up).text = "签到"
            } else {
                itemView.findViewById<TextView>(R.id.tv_sign_up).text = "查看"
            }
            itemView.findViewById<TextView>(R.id.tv_sign_up).setOnClickListener {
                // The position becomes NO_POSITION once the row is removed or awaits relayout. The
                // click is then ignored instead of passing -1 to getItem.
                if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val myViewHolder = it.tag as AllocationsInfoChildRecyclerAdapter.AllocationsInfoChildBaseViewHolder
                // Reading by the live position means the click acts on the adapter's current data,
                // not on the item bound earlier.
                val currentPatient = this.adapter.getItem(myViewHolder.adapterPosition)
                val intent = Intent(adapter.context!!.activity, PatientInfoActivity::class.java)
                // Falls back to "0" when the current item has no reference id.
                intent.putExtra("id", currentPatient.subjectReferenceId
                        ?: "0")
                intent.putExtra("identify", currentPatient?.subjectItem?.subjectIdentifiedId
                        ?: "未填写")
                adapter.context?.startActivityForResult(intent, -1)
            }
            // This listener and the one below capture the bound item, so they can act on stale
            // data if the list changes without a rebind.
            itemView.findViewById<TextView>(R.id.tv_edit).setOnClickListener {
                val intent = Intent(adapter.context!!.activity, CreatePatientActivity::class.java)
                intent.putExtra("subjectInfo", item as Parcelable?)
                adapter.context?.startActivity(intent)
            }

            itemView.findViewById<TextView>(R.id.tv_re_input).setOnClickListener{

                val intent = Intent(adapter.context!!.activity, SubjectReplenishActivity::class.java)
                intent.putExtra("subjectId",item?.subjectItem?.subjectId)
                adapter.context?.startActivity(intent)
            }
        } else {
            // Clearing the listeners matters because holders are recycled. Otherwise a row without
            // a reference id would keep actions bound for an earlier item.
            itemView.findViewById<TextView>(R.id.tv_sign_up).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_edit).setOnClickListener(null)
            itemView.findViewById<TextView>(R.id.tv_re_input).setOnClickListener(null)
        }
    }
}
