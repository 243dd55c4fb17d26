/*
 * Posts a SecondAlarmEvent through AppContext once a second on a java.util.Timer thread, starting
 * at once in onCreate, until onDestroy cancels the timer.
 */
package com.briravik.android.plugins;

import android.app.Application;

import com.briravik.android.AppContext;
import com.briravik.android.event.SecondAlarmEvent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 秒定时器
 */

public class SecondAlarmPlugin implements AppPlugin {

    private Timer mSecondAlarmTimer;
    
    @Override
    public void onCreate(Application application) {
        mSecondAlarmTimer = new Timer();
        mSecondAlarmTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The post runs inside AppContext.silentlyDo; any exception that escaped run would
                // end the Timer thread and stop all later ticks.
                AppContext.silentlyDo(() -> AppContext.postEvent(new SecondAlarmEvent()));
            }
        }, 0, 1000);
    }

    @Override
    public void onDestroy(Application application) {
        try {
            mSecondAlarmTimer.cancel();
        } catch (Exception ignore) {}
    }
}
