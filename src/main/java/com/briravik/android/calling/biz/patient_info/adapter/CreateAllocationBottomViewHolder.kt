/*
 * Holder that CreateAllocationV2Adapter creates for rows whose type is BOTTOM.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import android.view.View

class CreateAllocationBottomViewHolder(adapter: CreateAllocationV2Adapter, itemView: View)
    : CreateAllocationBaseViewHolder(adapter, itemView) {
    override fun bindView(item: CreateAllocationData?) {
    }
}
