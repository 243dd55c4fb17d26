/*
 * Sets the main thread's StrictMode policy when the application starts and puts the earlier one
 * back when it stops; onCreate must run before onDestroy for anything to be restored.
 */
package com.briravik.android.plugins;

import android.app.Application;
import android.os.StrictMode;

import com.briravik.android.utils.SystemUtils;

/**
 * 主线程策略: debug builds log every main-thread violation, other builds permit them all.
 */

public class ThreadPolicyPlugin implements AppPlugin {

    private StrictMode.ThreadPolicy mOldPolicy;

    @Override
    public void onCreate(Application application) {
        // Saved before it is replaced so that onDestroy can restore it.
        mOldPolicy = StrictMode.getThreadPolicy();
        StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder();
        if (SystemUtils.isAppInDebug()) {
            builder.detectAll().penaltyLog();
        } else {
            builder.permitAll();
        }
        StrictMode.setThreadPolicy(builder.build());
    }

    @Override
    public void onDestroy(Application application) {
        if (mOldPolicy != null) {
            StrictMode.setThreadPolicy(mOldPolicy);
        }
    }
}
