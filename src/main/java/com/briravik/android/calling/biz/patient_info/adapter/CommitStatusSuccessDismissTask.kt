/*
 * Runs after a successful commit to dismiss the dialog in the consumer's shared reference and,
 * when isRefresh is set, auto-refresh the srl layout found through the adapter's context.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.briravik.android.calling.R

class CommitStatusSuccessDismissTask(
    private val consumer: CommitStatusSuccessConsumer
) : Runnable {
    override fun run() {
        consumer.dialog.element?.dismissWithAnimation()
        if (consumer.isRefresh) {
            consumer.adapter.context?.findViewById<SmartRefreshLayout?>(R.id.srl)?.autoRefresh()
        }
    }
}
