package com.briravik.android.calling.biz.patient_info.adapter

import android.text.Editable
import android.text.TextWatcher
import com.briravik.android.calling.data.model.patient_info.PatientAllocationInfoResponse

class EvenFinishSummaryTextWatcher(
        private val holder: FinishSummaryAdapter.EvenFinishSummaryViewHolder,
        private val item: PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo?) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        val adapterItem = holder.adapter.getItem(holder.adapterPosition)
        adapterItem.markExceptionEndReason = editable?.toString()
        // The first edit in a burst fires after 3000 ms and clears every pending callback on the
        // shared handler, so one commit covers the whole burst.
        holder.adapter.mHandler.postDelayed({
            // Removes callbacks from other rows that share this handler too.
            holder.adapter.mHandler.removeCallbacksAndMessages(null)
            // 延时提交异常结束原因
            (holder.adapter as FinishSummaryAdapter).commitStatus(false, item, EvenBindNoopAction2, EvenBindIgnoreError2, false)
        }, 3000)
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }
}
