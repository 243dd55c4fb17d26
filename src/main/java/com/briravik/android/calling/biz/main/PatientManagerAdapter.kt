/*
 * Shows a list of patients in a RecyclerView whose rows alternate between two layouts. Each row
 * shows the patient's number, next checker, sign-up status and finished/total count, and has four
 * buttons. Binding is done in the two holder subclasses. The click listeners use the holder stored
 * in each button's tag to find the row's current item. A click then opens another activity, passes
 * sign-up to the hosting activity, or increases the item's finish count in place and rebinds the
 * row.
 */
package com.briravik.android.calling.biz.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.WeakReferenceBaseRecyclerViewAdapter
import com.briravik.android.calling.biz.order_manager.ResourceChooseActivity
import com.briravik.android.calling.biz.patient_info.PatientInfoActivity
import com.briravik.android.calling.data.model.local.PatientListLocal.PatientListLocalItem
import com.briravik.android.calling.data.model.local.PatientListLocal.PatientListLocalItem.PatientSignUpStatus
import java.util.ArrayList

/**
 * The hosting activity is held by the base class and read back through its nullable context, and
 * the data list is the one the holders read and change.
 */
class PatientManagerAdapter(activity: PatientManagerActivity, data: ArrayList<PatientListLocalItem>) :
        WeakReferenceBaseRecyclerViewAdapter<PatientManagerActivity, PatientListLocalItem,
                PatientManagerAdapter.MainListViewHolder>(activity, data) {

    /**
     * 点击签到
     */
    private fun takeAPatientPhoto(patientId: String?, signUp: View) {
        // If the context is gone, the click does nothing. A null patientId is sent as an empty
        // string, and the clicked button is passed along with it.
        context?.takeAPatientPhoto(patientId ?: "", signUp)
    }

    /**
     * Position 0 gives 1, which is the even layout, and position 1 gives 0, which is the odd
     * layout, so the first row uses the even layout.
     */
    override fun getItemViewType(position: Int): Int = (position + 1) % 2

    /**
     * getItemViewType only returns 0 or 1, so the else branch is a fallback that uses the even
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainListViewHolder = when (viewType) {
        0 -> OddMainListViewHolder(this, layoutInflater.inflate(R.layout.item_view_patient_list_type_odd, parent, false))
        1 -> EvenMainListViewHolder(this, layoutInflater.inflate(R.layout.item_view_patient_list_type_even, parent, false))
        else -> EvenMainListViewHolder(this, layoutInflater.inflate(R.layout.item_view_patient_list_type_even, parent, false))
    }

    /**
     * All view work is done by the holder's bindView, so each layout's rules live in its own
     * holder class.
     */
    override fun onBindViewHolder(holder: MainListViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindView(item)
    }

    /**
     * Common holder type for both row kinds, so the adapter can bind either one through a single
     * call.
     */
    open class MainListViewHolder(adapter: PatientManagerAdapter, itemView: View) :
            WeakReferenceBaseRecyclerViewAdapter.BaseRecyclerViewHolder<PatientListLocalItem, PatientManagerAdapter>(adapter, itemView) {
        /**
         * Left empty, so a holder of this exact class shows nothing. Only the subclasses fill in
         * views.
         */
        override fun bindView(item: PatientListLocalItem?) {

        }
    }

    /**
     * Used for view type 0, which is odd positions 1, 3 and so on. Its binding matches
     * EvenMainListViewHolder line for line, so any change must be made in both.
     */
    class OddMainListViewHolder(adapter: PatientManagerAdapter, itemView: View) : MainListViewHolder(adapter, itemView) {
        override fun bindView(item: PatientListLocalItem?) {
            // A null item returns early and leaves the views with whatever they showed at their
            // last bind.
            item ?: return
            //编号
            itemView.findViewById<AppCompatTextView>(R.id.tv_number).text = item.number ?: "未填写"
            // A missing next checker shows the same placeholder text as a missing number.
            itemView.findViewById<AppCompatTextView>(R.id.tv_checker).text = item.nextChecker ?: "未填写"
            //签到状态
            itemView.findViewById<AppCompatCheckedTextView>(R.id.tv_sign_up_status).text = if (item.signUpStatus == PatientSignUpStatus.UNSIGNED_UP) "未签到" else "已签到"
            //人次
            itemView.findViewById<AppCompatTextView>(R.id.tv_finish_checker).text = "${item.finishCheckerCount}/${item.allCheckerCount}"
            //完成按钮设置
            itemView.findViewById<AppCompatTextView>(R.id.btn_finish).isEnabled = (item.finishCheckerCount < item.allCheckerCount)
            //设置holder
            itemView.findViewById<AppCompatCheckedTextView>(R.id.tv_sign_up_status).isChecked = item.signUpStatus == PatientSignUpStatus.UNSIGNED_UP
            // The sign-up button is enabled only while the patient is unsigned. The status view is
            // checked in the same case.
            itemView.findViewById<AppCompatTextView>(R.id.btn_sign_up).isEnabled = item.signUpStatus == PatientSignUpStatus.UNSIGNED_UP
            // Each button's tag holds the holder, so a listener reads the adapter position at
            // click time instead of keeping the position it was bound with.
            itemView.findViewById<AppCompatTextView>(R.id.btn_manager_order).tag = this
            itemView.findViewById<AppCompatTextView>(R.id.btn_finish).tag = this
            itemView.findViewById<AppCompatTextView>(R.id.btn_view).tag = this
            itemView.findViewById<AppCompatTextView>(R.id.btn_sign_up).tag = this

            // Opens ResourceChooseActivity with no extras and without checking which row was
            // clicked.
            itemView.findViewById<AppCompatTextView>(R.id.btn_manager_order).setOnClickListener {
                val intent = Intent(adapter.context!!, ResourceChooseActivity::class.java)
                adapter.context!!.startActivity(intent)
            }

            itemView.findViewById<AppCompatTextView>(R.id.btn_view).setOnClickListener {
                // The holder reports NO_POSITION while it is being removed or before the adapter
                // has laid out a change, so such clicks are ignored.
                if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // startActivity returns right away, so the button is disabled only for the length
                // of this listener.
                it.isEnabled = false
                val innerItem = adapter.getItem((it.tag as RecyclerView.ViewHolder).adapterPosition)
                val intent = Intent(adapter.context!!, PatientInfoActivity::class.java)
                // PatientInfoActivity gets the extras "id" and "identify", and a null value is
                // sent as an empty string.
                intent.putExtra("id", innerItem.patientId ?: "")
                intent.putExtra("identify", innerItem.identify ?: "")
                adapter.context!!.startActivity(intent)
                it.isEnabled = true
            }

            itemView.findViewById<AppCompatTextView>(R.id.btn_sign_up).setOnClickListener {
                if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The listener does not re-enable the button. It stays disabled until the next
                // bind sets it from the sign-up status.
                it.isEnabled = false
                val innerItem = adapter.getItem((it.tag as RecyclerView.ViewHolder).adapterPosition)
                adapter.takeAPatientPhoto(innerItem.patientId, itemView.findViewById<AppCompatTextView>(R.id.btn_sign_up))
            }

            itemView.findViewById<AppCompatTextView>(R.id.btn_finish).setOnClickListener {
                if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val innerItem = adapter.getItem((it.tag as RecyclerView.ViewHolder).adapterPosition)
                // The count is changed on the shared item itself. notifyItemChanged then rebinds
                // the row, which updates the count text and the finish button. For example, 2/3
                // becomes 3/3 and the finish button is disabled.
                innerItem.finishCheckerCount++
                adapter.notifyItemChanged((it.tag as RecyclerView.ViewHolder).adapterPosition, "")
            }
        }
    }

    /**
     * Used for view type 1, which is even positions 0, 2 and so on, and inflates the even layout.
     */
    class EvenMainListViewHolder(adapter: PatientManagerAdapter, itemView: View) : MainListViewHolder(adapter, itemView) {
        override fun bindView(item: PatientListLocalItem?) {
            // Same early return as the odd holder, so a null item leaves the old contents on
            // screen.
            item ?: return
            //编号
            itemView.findViewById<AppCompatTextView>(R.id.tv_number).text = item.number ?: "未填写"
            itemView.findViewById<AppCompatTextView>(R.id.tv_checker).text = item.nextChecker ?: "未填写"
            //签到状态
            itemView.findViewById<AppCompatCheckedTextView>(R.id.tv_sign_up_status).text = if (item.signUpStatus == PatientSignUpStatus.UNSIGNED_UP) "未签到" else "已签到"
            //人次
            itemView.findViewById<AppCompatTextView>(R.id.tv_finish_checker).text = "${item.finishCheckerCount}/${item.allCheckerCount}"
            //完成按钮设置
            itemView.findViewById<AppCompatTextView>(R.id.btn_finish).isEnabled = (item.finishCheckerCount < item.allCheckerCount)
            //设置holder
            itemView.findViewById<AppCompatCheckedTextView>(R.id.tv_sign_up_status).isChecked = item.signUpStatus == PatientSignUpStatus.UNSIGNED_UP
            // The sign-up state shown here only changes after the item is rebound with a new
            // status.
            itemView.findViewById<AppCompatTextView>(R.id.btn_sign_up).isEnabled = item.signUpStatus == PatientSignUpStatus.UNSIGNED_UP
            // The holder is stored in the tags again here, since listeners are set anew on every
            // bind.
            itemView.findViewById<AppCompatTextView>(R.id.btn_manager_order).tag = this
            itemView.findViewById<AppCompatTextView>(R.id.btn_finish).tag = this
            itemView.findViewById<AppCompatTextView>(R.id.btn_view).tag = this
            itemView.findViewById<AppCompatTextView>(R.id.btn_sign_up).tag = this

            itemView.findViewById<AppCompatTextView>(R.id.btn_manager_order).setOnClickListener {
                val intent = Intent(adapter.context!!, ResourceChooseActivity::class.java)
                adapter.context!!.startActivity(intent)
            }

            // Same position check and extras as the odd holder's view button.
            itemView.findViewById<AppCompatTextView>(R.id.btn_view).setOnClickListener {
                if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                it.isEnabled = false
                val innerItem = adapter.getItem((it.tag as RecyclerView.ViewHolder).adapterPosition)
                val intent = Intent(adapter.context!!, PatientInfoActivity::class.java)
                intent.putExtra("id", innerItem.patientId ?: "")
                intent.putExtra("identify", innerItem.identify ?: "")
                adapter.context!!.startActivity(intent)
                it.isEnabled = true
            }

            // The button stays disabled after the call, and the hosting activity receives the
            // button view.
            itemView.findViewById<AppCompatTextView>(R.id.btn_sign_up).setOnClickListener {
                if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                it.isEnabled = false
                val innerItem = adapter.getItem((it.tag as RecyclerView.ViewHolder).adapterPosition)
                adapter.takeAPatientPhoto(innerItem.patientId, itemView.findViewById<AppCompatTextView>(R.id.btn_sign_up))
            }

            // The finish count only goes up here. The button's enabled state is worked out again
            // when notifyItemChanged rebinds the row.
            itemView.findViewById<AppCompatTextView>(R.id.btn_finish).setOnClickListener {
                if ((it.tag as RecyclerView.ViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val innerItem = adapter.getItem((it.tag as RecyclerView.ViewHolder).adapterPosition)
                innerItem.finishCheckerCount++
                adapter.notifyItemChanged((it.tag as RecyclerView.ViewHolder).adapterPosition, "")
            }
        }

    }
}
