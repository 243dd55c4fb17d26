package com.briravik.android.calling.biz.subject_replenish.utils;

import android.util.Log;

/**
 * Error-level log that splits a long message (a response body) into pieces logcat keeps whole.
 */
public class MyLogUtils {
    private static final int MAX_LENGTH = 3000;

    public static void loge(String tag, String msg) {
        if (msg == null) {
            Log.e(tag, "null");
            return;
        }
        for (int start = 0; start < msg.length() || start == 0; start += MAX_LENGTH) {
            Log.e(tag, msg.substring(start, Math.min(msg.length(), start + MAX_LENGTH)));
        }
    }
}
