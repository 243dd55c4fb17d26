/*
 * Copies each edit of a row's text field into the adapter item at the holder's current position.
 * It then posts a 3000 ms callback on the adapter's shared handler, which only removes callbacks
 * tokened with that item.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import android.text.Editable
import android.text.TextWatcher

class OddFinishSummaryTextWatcher(private val holder: FinishSummaryAdapter.OddFinishSummaryViewHolder) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        val adapterItem = holder.adapter.getItem(holder.adapterPosition)
        adapterItem.markExceptionEndReason = editable?.toString()
        // After 3000 ms this clears this row's pending callbacks on the shared handler; other rows
        // keep theirs.
        holder.adapter.mHandler.postDelayed({
            // Runnables posted here carry no token, so this removal leaves them queued.
            holder.adapter.mHandler.removeCallbacksAndMessages(adapterItem)
        }, 3000)
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }
}
