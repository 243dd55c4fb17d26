/*
 * Handles errors from the markProcess stream. It schedules an error alert, ends any load-more or
 * refresh running on the srl layout, and re-enables the views it was given.
 */
package com.briravik.android.calling.biz.calling_manager

import android.view.View

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.briravik.android.calling.R
import com.briravik.android.calling.common.CallingApplication

import io.reactivex.functions.Consumer

/**
 * 文件名: MarkProcessErrorConsumer
 *
 */

class MarkProcessErrorConsumer(
        val activity: CallingManagerActivity,
        private val containerViews: Array<View>
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // Posts the alert on the shared CallingApplication handler after a 500 ms delay;
        // ErrorAlertRunnable reads the activity back from this consumer.
        CallingApplication.handler.postDelayed(ErrorAlertRunnable(this, error), 500)
        // At most one branch runs: Loading ends load-more with no more data, and Refreshing ends
        // the refresh as failed; any other state, or a missing layout, does nothing.
        when {
            activity.findViewById<SmartRefreshLayout>(R.id.srl)?.state == RefreshState.Loading ->
                activity.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
            activity.findViewById<SmartRefreshLayout>(R.id.srl)?.state == RefreshState.Refreshing ->
                activity.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
        }
        // Re-enables every view in containerViews, whatever the refresh state.
        containerViews.forEach { it.isEnabled = true }
    }
}
