/*
 * Keeps app-wide state in static fields: the Application, a Handler on the main looper and the
 * list of applied plugins. initialize must run first, because it sets the fields that
 * getApplication, applyPlugin and runOnUiThread read. It then applies the plugins in a fixed
 * order. destroy calls each plugin's onDestroy and then clears all the state. The other helpers
 * post EventBus events, queue work on the UI thread or run work on a shared background executor.
 */
package com.briravik.android;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.briravik.android.plugins.ActivityLifecyclePlugin;
import com.briravik.android.plugins.AppPlugin;
import com.briravik.android.plugins.BuglyPlugin;
import com.briravik.android.plugins.NetworkConnectivityMonitoringPlugin;
import com.briravik.android.plugins.SecondAlarmPlugin;
import com.briravik.android.plugins.ThreadPolicyPlugin;
import com.briravik.android.plugins.UncaughtExceptionHandlerPlugin;
import com.briravik.android.utils.SystemUtils;
import com.briravik.android.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppContext {

    public static final String TAG = "clinify3";

    /**
     * Plugins are kept in the order they were applied, and destroy walks this same list.
     */
    private static List<AppPlugin> mAppPlugins = new ArrayList<>();

    private static Application mApplication;
    private static Handler mHandler;

    public static void initialize(Application application) {
        mApplication = application;
        // Because the Handler uses the main looper, runOnUiThread runs on the UI thread from any
        // caller. mHandler is null before initialize and after destroy, so runOnUiThread then
        // throws NullPointerException.
        mHandler = new Handler(Looper.getMainLooper());

        // The uncaught-exception plugin is applied only when SystemUtils.isAppInDebug() returns
        // false.
        if (!SystemUtils.isAppInDebug()) {
            applyPlugin(new UncaughtExceptionHandlerPlugin());
        }
        applyPlugin(new ActivityLifecyclePlugin());
        applyPlugin(new BuglyPlugin());
        applyPlugin(new ThreadPolicyPlugin());
        applyPlugin(new NetworkConnectivityMonitoringPlugin());
        applyPlugin(new SecondAlarmPlugin());
    }

    public static void destroy() {
        //noinspection ConstantConditions
        for (AppPlugin appPlugin : mAppPlugins) {
            // Each onDestroy is wrapped, so an exception from one plugin does not stop the others;
            // mApplication is still set at this point.
            try {
                appPlugin.onDestroy(mApplication);
            } catch (Exception e) {
                // ignore;
            }
        }
        mAppPlugins.clear();
        mApplication = null;
        mHandler = null;
    }

    public static Application getApplication() {
        return mApplication;
    }

    public static void silentlyDo(SilentRunnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            // ignore;
        }
    }

    public static void postEvent(Object event) {
        // An event with no subscriber for its class is dropped without posting.
        if (EventBus.getDefault().hasSubscriberForEvent(event.getClass())) {
            EventBus.getDefault().post(event);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnUiThread(runnable, 0);
    }

    public static void runOnUiThread(Runnable runnable, int delayMills) {
        // A zero delay still queues the runnable behind pending main-thread messages, even when
        // called on the UI thread.
        mHandler.postDelayed(runnable, delayMills);
    }

    public static void runOnBackgroundThread(Runnable runnable) {
        runOnBackgroundThread(runnable, null);
    }

    /**
     * noResultRunnable runs on the pool thread after runnable, whether runnable returns normally
     * or throws an Exception.
     */
    public static void runOnBackgroundThread(Runnable runnable, Runnable noResultRunnable) {
        ThreadUtils.getThreadPoolExecutor().execute(() -> {
            try {
                runnable.run();

                if (noResultRunnable != null) {
                    noResultRunnable.run();
                }
            } catch (Exception e) {
                if (noResultRunnable != null) {
                    noResultRunnable.run();
                }
            }
        });
    }

    public interface SilentRunnable {
        void run() throws Exception;
    }

    public static void applyPlugin(AppPlugin appPlugin) {
        // The plugin is recorded only if onCreate returns normally.
        appPlugin.onCreate(getApplication());
        mAppPlugins.add(appPlugin);
    }
}
