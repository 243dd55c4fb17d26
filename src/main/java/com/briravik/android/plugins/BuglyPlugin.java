/*
 * Starts Bugly crash reporting with a default user strategy when the application is created; false
 * is the SDK's debug flag, and onDestroy does nothing.
 */
package com.briravik.android.plugins;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Bugly 崩溃监控
 */

public class BuglyPlugin implements AppPlugin {
    
    @Override
    public void onCreate(Application application) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    @Override
    public void onDestroy(Application application) {
        
    }
}
