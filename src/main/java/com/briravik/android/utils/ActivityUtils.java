/*
 * Static registry and launch helpers for activities. Every startActivity overload funnels into the
 * four-argument form, which builds an explicit Intent, copies typed extras and starts it from the
 * given context. setActiveActivity records the current activity weakly and stores a BaseActivity's
 * Handler by class, which sendMessage looks up and removeActivity drops.
 */
package com.briravik.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.briravik.android.AppContext;
import com.briravik.android.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ActivityUtils {

    /**
     * Keyed by class, so a second instance of the same activity class overwrites the first one's
     * handler.
     */
    private static Map<Class<? extends Activity>, Handler> mActivityHandlers = new HashMap<>();
    /**
     * Weak values: a Runnable with no other strong reference can be collected and then reads back
     * as null.
     */
    private static Map<String, WeakReference<Runnable>> mActivityFinishedCallbacks = new HashMap<>();
    /**
     * Weak so that recording an activity here does not keep it alive after it is destroyed.
     */
    private static WeakReference<Activity> mActiveActivityWeakReference;

    public static void startService(Intent intent) {
        Context context = AppContext.getApplication();
        context.startService(intent);
    }

    public static void startActivity(Context packageContext,
            Class<? extends AppCompatActivity> activityClass) {
        startActivity(packageContext, activityClass,
                null, false);
    }

    public static void startActivity(Context packageContext,
            Class<? extends AppCompatActivity> activityClass, Map<String, Object> params) {
        startActivity(packageContext, activityClass, params, false);
    }

    public static void startActivity(Context packageContext,
            Class<? extends AppCompatActivity> activityClass,
            boolean clearAll) {
        startActivity(packageContext, activityClass, null, clearAll);
    }

    public static void startActivity(Context packageContext,
            Class<? extends AppCompatActivity> activityClass, Map<String, Object> params,
            boolean clearAll) {
        Intent intent = new Intent(packageContext, activityClass);
        if (clearAll) {
            // NEW_TASK with CLEAR_TASK makes the launched activity the root of a fresh task,
            // finishing the activities already in it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // A value of any other type, including null because instanceof is false for it,
                // throws before the activity starts.
                if (entry.getValue() instanceof String) {
                    intent.putExtra(entry.getKey(), (String)entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    intent.putExtra(entry.getKey(), (Integer)entry.getValue());
                } else if (entry.getValue() instanceof Double) {
                    intent.putExtra(entry.getKey(), (Double)entry.getValue());
                } else if (entry.getValue() instanceof Float) {
                    intent.putExtra(entry.getKey(), (Float)entry.getValue());
                } else if (entry.getValue() instanceof Parcelable) {
                    intent.putExtra(entry.getKey(), (Parcelable)entry.getValue());
                } else {
                    throw new RuntimeException("不支持的类型");
                }
            }
        }
        packageContext.startActivity(intent);
    }

    public static Activity getActiveActivity() {
        // Null both when nothing was recorded and when the recorded activity has been garbage
        // collected.
        return mActiveActivityWeakReference == null ? null : mActiveActivityWeakReference.get();
    }

    public static void setActiveActivity(Activity activity) {
        mActiveActivityWeakReference = new WeakReference<>(activity);
        if (activity instanceof BaseActivity) {
            mActivityHandlers.put(activity.getClass(), ((BaseActivity)activity).getHandler());
        }
    }

    public static boolean sendMessage(Class<? extends Activity> activityClass, Message message) {
        // False when no handler is registered for the class; otherwise the result of
        // Handler.sendMessage.
        Handler handler = mActivityHandlers.get(activityClass);
        if (handler == null) {
            return false;
        } else {
            return handler.sendMessage(message);
        }
    }

    public static void removeActivity(Activity activity) {
        // Removal is by class, so it drops whichever handler was registered last for that class.
        mActivityHandlers.remove(activity.getClass());
    }

    public static void addActivityFinishedCallback(String uuid, Runnable runnable) {
        mActivityFinishedCallbacks.put(uuid, new WeakReference<>(runnable));
    }

    public static Map<String, WeakReference<Runnable>> getActivityFinishedCallbacks() {
        // Returns the stored map itself, so callers that remove entries change the shared state.
        return mActivityFinishedCallbacks;
    }
}
