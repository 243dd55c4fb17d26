/*
 * Maps each create-allocation row to a view holder by its type. getItemViewType returns the row's
 * own type field, and onCreateViewHolder switches on that value to inflate the matching layout and
 * wrap it in the matching holder subclass.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import android.view.ViewGroup
import android.widget.FrameLayout

import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.WeakReferenceBaseRecyclerViewAdapter
import com.briravik.android.calling.biz.patient_info.create_allocation.CreateAllocationActivity

class CreateAllocationV2Adapter(context: CreateAllocationActivity, data: List<CreateAllocationData>)
    : WeakReferenceBaseRecyclerViewAdapter<CreateAllocationActivity, CreateAllocationData, CreateAllocationBaseViewHolder>(context, data) {

    /**
     * Every row must carry a CreateAllocationItemType value, and the position indexes the data
     * list passed to the base adapter.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreateAllocationBaseViewHolder {
        return when (viewType) {
            CreateAllocationData.CreateAllocationItemType.ITEM -> {
                // Inflating against parent with attachToRoot false gives the view layout params
                // from parent and leaves attaching it to the RecyclerView.
                val topView = layoutInflater.inflate(R.layout.layout_choose_resource_item_v2,
                        parent, false)
                CreateAllocationDataViewHolder(this, topView)
            }
            CreateAllocationData.CreateAllocationItemType.TOP -> {
                val topView = layoutInflater.inflate(R.layout.layout_top_create_allocation_v2_top,
                        parent, false)
                CreateAllocationTopViewHolder(this, topView)
            }
            CreateAllocationData.CreateAllocationItemType.BOTTOM -> {
                val topView = layoutInflater.inflate(R.layout.layout_top_create_allocation_v2_top,
                        parent, false)
                CreateAllocationBottomViewHolder(this, topView)
            }
            else -> {
                // Any other type value gets a bare FrameLayout with the base holder, so an
                // unexpected type produces an empty row instead of an exception.
                CreateAllocationBaseViewHolder(this, FrameLayout(parent.context))
            }
        }
    }

    override fun onBindViewHolder(holder: CreateAllocationBaseViewHolder, position: Int) {

    }
}
