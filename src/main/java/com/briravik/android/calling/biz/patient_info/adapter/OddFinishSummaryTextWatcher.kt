package com.briravik.android.calling.biz.patient_info.adapter

import android.text.Editable
import android.text.TextWatcher

class OddFinishSummaryTextWatcher(private val holder: FinishSummaryAdapter.OddFinishSummaryViewHolder) : TextWatcher {
    /**
     * Only stores the reason on the item; unlike the even rows, nothing is committed here.
     */
    override fun afterTextChanged(editable: Editable?) {
        val adapterItem = holder.adapter.getItem(holder.adapterPosition)
        adapterItem.markExceptionEndReason = editable?.toString()
        // After 3000 ms this clears all pending callbacks on the shared handler, including those
        // from other rows.
        holder.adapter.mHandler.postDelayed({
            holder.adapter.mHandler.removeCallbacksAndMessages(null)
        }, 3000)
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }
}
