/*
 * Tracks the current activity for ActivityUtils through the application's activity lifecycle
 * callbacks, registered in onCreate and removed in onDestroy. Creation, start and resume each mark
 * the activity as active. Destruction removes the activity and runs any finish callback stored in
 * ActivityUtils under the activity's UUID extra. The other callbacks only log.
 */
package com.briravik.android.plugins;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.briravik.android.utils.ActivityUtils;
import com.briravik.android.utils.LogUtils;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity 生命周期监听
 */

public class ActivityLifecyclePlugin implements AppPlugin, Application.ActivityLifecycleCallbacks {
    
    /**
     * Gates every debug log call in the callbacks; with false, as set here, the callbacks only
     * update ActivityUtils.
     */
    private boolean mDebugEnabled = false;

    @Override
    public void onCreate(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onDestroy(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityUtils.setActiveActivity(activity);
        if (mDebugEnabled)
            LogUtils.debug("onActivityCreated: %s", activity.getClass());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityUtils.setActiveActivity(activity);
        if (mDebugEnabled)
            LogUtils.debug("onActivityStarted: %s", activity.getClass());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityUtils.setActiveActivity(activity);
        if (mDebugEnabled)
            LogUtils.debug("onActivityResumed: %s", activity.getClass());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mDebugEnabled)
            LogUtils.debug("onActivityPaused: %s", activity.getClass());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mDebugEnabled)
            LogUtils.debug("onActivityStopped: %s", activity.getClass());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (mDebugEnabled)
            LogUtils.debug("onActivitySaveInstanceState: %s", activity.getClass());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityUtils.removeActivity(activity);

        // The finish-callback map is keyed by this intent extra; an activity started without it
        // gets a null value, and nothing runs.
        String uuid = activity.getIntent().getStringExtra("com.briravik.android.EXTRA_UUID");
        if (!StringUtils.isEmpty(uuid) && ActivityUtils.getActivityFinishedCallbacks().containsKey(uuid)) {
            // The entry is removed before it runs, so each callback fires at most once. It is held
            // through a WeakReference, so get returns null once the runnable has been collected,
            // and then nothing runs.
            Runnable runnable = (Runnable) ((WeakReference) ActivityUtils.getActivityFinishedCallbacks().remove(uuid)).get();
            if (runnable != null)
                runnable.run();
        }

        if (mDebugEnabled)
            LogUtils.debug("onActivityDestroyed: %s", activity.getClass());
    }
}
