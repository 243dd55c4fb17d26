/*
 * Shows a list of allocation records in which each row displays a subject's name, age, gender,
 * height, weight, phone and identity number. getItemViewType picks a view type from the row
 * position, and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then
 * passes the item at that position to the holder's bindView. All three holder kinds share one
 * binding routine, so they differ only in the layout they wrap.
 */
package com.briravik.android.calling.biz.allocations.patient.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.WeakReferenceBaseRecyclerViewAdapter
import com.briravik.android.calling.biz.allocations.patient.BindSubjectListActivity
import com.briravik.android.calling.biz.allocations.patient.adapter.view_holders.BindSubjectListEvenViewHolder
import com.briravik.android.calling.biz.allocations.patient.adapter.view_holders.BindSubjectListOddViewHolder
import com.briravik.android.calling.data.model.local.AllocationInfoLocal

class BindSubjectListRecyclerAdapter(context: BindSubjectListActivity, data: MutableList<AllocationInfoLocal>)
: WeakReferenceBaseRecyclerViewAdapter<BindSubjectListActivity, AllocationInfoLocal, BindSubjectListRecyclerAdapter.BindSubjectListBaseViewHolder>(context, data) {

    // The first row is the title; the rows after it alternate between odd and even layouts
    override fun getItemViewType(position: Int): Int {
        // Position 0 is tested first, so row 0 becomes the title even though 0 % 2 is 0. Rows 1, 3
        // and 5 get TYPE_ODD, and rows 2 and 4 get TYPE_EVEN.
        return when {
            position == 0   -> TYPE_TITLE
            position % 2 != 0-> TYPE_ODD
            else            -> TYPE_EVEN
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindSubjectListBaseViewHolder {
        val view: View
        val holder: BindSubjectListBaseViewHolder
        when (viewType) {
            TYPE_EVEN   -> {
                // Passing the parent with attachToRoot false gives the view the parent's layout
                // params, while the RecyclerView attaches the view itself.
                view = layoutInflater.inflate(R.layout.item_bind_subject_list_even, parent, false)
                holder = BindSubjectListEvenViewHolder(this, view)
            }
            TYPE_TITLE  -> {
                view = layoutInflater.inflate(R.layout.item_bind_subject_list_title, parent, false)
                holder = BindSubjectListTitleViewHolder(this, view)
            }
            else        -> {
                // TYPE_ODD, the only other value getItemViewType returns, ends up in this branch.
                view = layoutInflater.inflate(R.layout.item_bind_subject_list_odd, parent, false)
                holder = BindSubjectListOddViewHolder(this, view)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holderBase: BindSubjectListBaseViewHolder, position: Int) {
        // The title row also goes through this call, so row 0 binds the data of getItem(0) into
        // the title layout.
        holderBase.bindView(getItem(position))
    }

    open class BindSubjectListBaseViewHolder(adapter: BindSubjectListRecyclerAdapter, itemView: View)
        : WeakReferenceBaseRecyclerViewAdapter.BaseRecyclerViewHolder<AllocationInfoLocal, BindSubjectListRecyclerAdapter>(adapter, itemView) {
        override fun bindView(item: AllocationInfoLocal?) {
            // Each field falls back to the placeholder text when the item, its subjectItem or that
            // field is null. A non-null empty string is shown as it is.
            val subjectItem = item?.subjectItem
            itemView.findViewById<TextView>(R.id.tv_name).text = subjectItem?.subjectName ?: "待填写"
            itemView.findViewById<TextView>(R.id.tv_age).text = subjectItem?.subjectAge ?: "待填写"
            // The gender codes "1", "2", "0" and "9" map to four labels. A null gender, or any
            // other code, compares unequal to all four and shows the placeholder.
            itemView.findViewById<TextView>(R.id.tv_gender).text = if (TextUtils.equals("1", subjectItem?.subjectGender)) "男" else if (TextUtils.equals("2", subjectItem?.subjectGender)) "女" else if (TextUtils.equals("0", subjectItem?.subjectGender)) "未知" else if (TextUtils.equals("9", subjectItem?.subjectGender)) "其他" else "待填写"
            itemView.findViewById<TextView>(R.id.tv_height).text = subjectItem?.subjectHeight ?: "待填写"
            itemView.findViewById<TextView>(R.id.tv_weight).text = subjectItem?.subjectWeight ?: "待填写"
            itemView.findViewById<TextView>(R.id.tv_phone).text = subjectItem?.subjectPhone ?: "待填写"
            itemView.findViewById<TextView>(R.id.tv_identifies).text = subjectItem?.subjectIdentifiedId ?: "待填写"
        }
    }

    /**
     * Adds no behaviour of its own, so the title row gets its own holder type but reuses the base
     * bindView.
     */
    class BindSubjectListTitleViewHolder(adapter: BindSubjectListRecyclerAdapter, itemView: View)
        : BindSubjectListBaseViewHolder(adapter, itemView)

    companion object {
        /**
         * These values only need to be distinct, so that getItemViewType and onCreateViewHolder
         * agree on which layout each row uses.
         */
        private const val TYPE_EVEN = 1
        private const val TYPE_ODD = 0
        private const val TYPE_TITLE = 2
    }

}
