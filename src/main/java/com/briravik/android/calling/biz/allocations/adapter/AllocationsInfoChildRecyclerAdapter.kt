/*
 * Feeds a list of AllocationInfoLocal items to a RecyclerView owned by
 * AllocationsInfoChildFragment: one title row at position 0, then rows that alternate between two
 * layouts. getItemViewType picks the type from the position alone, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder passes the item at that position to the
 * holder's bindView. The title row also receives the item at position 0, but its holder ignores
 * it.
 */
package com.briravik.android.calling.biz.allocations.adapter

import android.view.View
import android.view.ViewGroup

import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.WeakReferenceBaseRecyclerViewAdapter
import com.briravik.android.calling.biz.allocations.AllocationsInfoChildFragment
import com.briravik.android.calling.biz.allocations.adapter.view_holders.AllocationsInfoChildEvenViewHolder
import com.briravik.android.calling.biz.allocations.adapter.view_holders.AllocationsInfoChildOddViewHolder
import com.briravik.android.calling.data.model.local.AllocationInfoLocal

class AllocationsInfoChildRecyclerAdapter(context: AllocationsInfoChildFragment, data: List<AllocationInfoLocal>) :
        WeakReferenceBaseRecyclerViewAdapter<AllocationsInfoChildFragment, AllocationInfoLocal, AllocationsInfoChildRecyclerAdapter.AllocationsInfoChildBaseViewHolder>(context, data) {

    companion object {
        // 列表状态，偶数列表，仅仅普通的偶数单元
        const val computeListStateEven = 1
        // 列表状态，奇数列表，仅仅普通的奇数单元
        const val computeListStateOdd = 0
        // 列表状态，标题 status
        const val computeListStateTitle = 2
    }

    // 根据当前位置来决定使用哪个 ViewHolder 来绑定。根据 position 来进行三种 列表状态 的切换返回
    override fun getItemViewType(position: Int): Int {
        // The choice ignores the data. Position 3 gives 3 % 2 = 1, the odd type 0; position 4
        // gives the even type 1; position 0 is always the title, even though 0 is also even.
        return if (position == 0) computeListStateTitle else if (position % 2 != 0) computeListStateOdd else computeListStateEven
    }

    /**
     * @param viewType 代表类型，用于根据类型来创建不同的 item。因为 Header 和 偶数，奇数 必定为不同的 ViewType
     * @param parent   parent，代表 RecyclerView，用于创建不同的 item。
     * @return 创建的 holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllocationsInfoChildBaseViewHolder {
        return when (viewType) {
            computeListStateTitle -> {
                val view = layoutInflater.inflate(R.layout.item_allocation_info_child_title, parent, false)
                // Each holder gets the adapter itself, so its click handlers can reach getItem and
                // the owning fragment.
                AllocationsInfoChildTitleViewHolder(this, view)
            }
            computeListStateEven -> {
                val view = layoutInflater.inflate(R.layout.item_allocation_info_child_row_even, parent, false)
                AllocationsInfoChildEvenViewHolder(this, view)
            }
            else -> {
                // The else branch covers type 0 and any other value, so an unknown type still gets
                // an odd-row holder.
                val view = layoutInflater.inflate(R.layout.item_allocation_info_child_row_odd, parent, false)
                AllocationsInfoChildOddViewHolder(this, view)
            }
        }
    }

    override fun onBindViewHolder(holderBase: AllocationsInfoChildBaseViewHolder, position: Int) {
        holderBase.bindView(getItem(position))
    }

    open class AllocationsInfoChildBaseViewHolder(adapter: AllocationsInfoChildRecyclerAdapter, itemView: View) :
            WeakReferenceBaseRecyclerViewAdapter.BaseRecyclerViewHolder<AllocationInfoLocal, AllocationsInfoChildRecyclerAdapter>(adapter, itemView) {
        /**
         * This does nothing by default. The title row inherits it and binds no data, while the row
         * holders override it.
         */
        override fun bindView(item: AllocationInfoLocal?) = Unit
    }

    class AllocationsInfoChildTitleViewHolder(adapter: AllocationsInfoChildRecyclerAdapter, itemView: View) : AllocationsInfoChildRecyclerAdapter.AllocationsInfoChildBaseViewHolder(adapter, itemView)
}
