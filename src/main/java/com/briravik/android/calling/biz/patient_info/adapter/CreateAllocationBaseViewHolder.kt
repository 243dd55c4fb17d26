/*
 * Common base type for every create-allocation row holder, so onCreateViewHolder can return one
 * type and can also use it directly for unknown view types.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import android.view.View

import com.briravik.android.calling.baseclass.WeakReferenceBaseRecyclerViewAdapter

open class CreateAllocationBaseViewHolder(adapter: CreateAllocationV2Adapter, itemView: View) : WeakReferenceBaseRecyclerViewAdapter.BaseRecyclerViewHolder<CreateAllocationData, CreateAllocationV2Adapter>(adapter, itemView) {
    override fun bindView(item: CreateAllocationData?) {
    }
}
