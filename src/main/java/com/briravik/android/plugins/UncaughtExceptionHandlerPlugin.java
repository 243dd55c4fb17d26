package com.briravik.android.plugins;

import android.app.Application;
import android.os.Process;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * 未捕获的异常处理器插件
 */

public class UncaughtExceptionHandlerPlugin implements AppPlugin, Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    
    @Override
    public void onCreate(Application application) {
        // This replaces the default handler for every thread in the process. Any earlier default
        // handler is kept and called after the exception is reported.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void onDestroy(Application application) {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The handler prints and reports the exception, then passes it to the earlier handler or
        // ends the process.
        e.printStackTrace();
        CrashReport.postCatchedException(e, t);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        } else {
            Process.killProcess(Process.myPid());
        }
    }
}
