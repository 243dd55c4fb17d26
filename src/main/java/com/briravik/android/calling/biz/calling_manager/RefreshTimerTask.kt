/*
 * On each timer tick, posts an AutoRefreshRunnable through the activity unless isPassRefresh is
 * set, which pauses refreshes while a dialog flow is running.
 */
package com.briravik.android.calling.biz.calling_manager

import java.util.TimerTask

/**
 * 文件名: RefreshTimerTask
 *
 */

class RefreshTimerTask(
        val activity: CallingManagerActivity
) : TimerTask() {

    override fun run() {
        if (!activity.isPassRefresh) activity.post(AutoRefreshRunnable(this))
    }
}
