/*
 * Triggers an automatic refresh on the activity's srl SmartRefreshLayout, reaching the activity
 * through the RefreshTimerTask that posts this runnable.
 */
package com.briravik.android.calling.biz.calling_manager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.briravik.android.calling.R

/**
 * 文件名: AutoRefreshRunnable
 *
 */

class AutoRefreshRunnable(
        private val task: RefreshTimerTask
) : Runnable {
    override fun run() {
        // The safe call makes this do nothing if no srl view is found.
        task.activity.findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh()
    }
}
