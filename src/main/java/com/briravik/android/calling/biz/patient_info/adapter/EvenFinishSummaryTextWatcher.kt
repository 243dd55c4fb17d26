package com.briravik.android.calling.biz.patient_info.adapter

import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import com.briravik.android.calling.data.model.patient_info.PatientAllocationInfoResponse

class EvenFinishSummaryTextWatcher(
        private val holder: FinishSummaryAdapter.EvenFinishSummaryViewHolder,
        private val item: PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo?) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        val adapterItem = holder.adapter.getItem(holder.adapterPosition)
        adapterItem.markExceptionEndReason = editable?.toString()
        // The first edit in a burst fires after 3000 ms and clears this row's pending callbacks on the
        // shared handler, so one commit covers the whole burst.
        holder.adapter.mHandler.postAtTime({
            // Removes only this row's callbacks; other rows sharing this handler keep theirs.
            holder.adapter.mHandler.removeCallbacksAndMessages(adapterItem)
            // 延时提交异常结束原因
            holder.adapter.commitStatus(false, item, EvenReasonCommitNoopAction, EvenReasonCommitIgnoreError, false)
        }, adapterItem, SystemClock.uptimeMillis() + 3000)
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }
}
