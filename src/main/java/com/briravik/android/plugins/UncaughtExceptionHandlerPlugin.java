package com.briravik.android.plugins;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * 未捕获的异常处理器插件
 */

public class UncaughtExceptionHandlerPlugin implements AppPlugin, Thread.UncaughtExceptionHandler {
    
    @Override
    public void onCreate(Application application) {
        // This replaces the default handler for every thread in the process. Any earlier default
        // handler is not kept or called.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void onDestroy(Application application) {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The handler only prints and reports the exception. It neither rethrows it nor ends the
        // process.
        e.printStackTrace();
        CrashReport.postCatchedException(e, t);
    }
}
