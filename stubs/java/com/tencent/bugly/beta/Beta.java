// Stand-in for Bugly's update service (Beta): the check finds no newer version; a manual, non-silent check says so in a toast.
package com.tencent.bugly.beta;

import android.app.ActivityThread;
import android.app.Application;
import android.util.Log;
import android.widget.Toast;

public final class Beta {
    private Beta() {}

    public static void checkUpgrade() { checkUpgrade(true, false); }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Log.i("Beta", "no newer version");
        Application app = ActivityThread.currentApplication();
        if (isManual && !isSilence && app != null) Toast.makeText(app, "已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
