/*
 * Posts a high-priority notification through the application's NotificationManager, with one
 * builder path for API 26 and above and another for older releases. Each post uses the next value
 * of a static counter as its id, so new notifications are added instead of replacing earlier ones.
 */
package com.briravik.android.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.briravik.android.AppContext;
import com.briravik.android.R;

public class NotificationUtils {

    /**
     * Starts at 10 and goes up by one after each post. It is not stored anywhere, so ids start
     * again from 10 in a new process.
     */
    private static int mNotificationId = 10;

    public static void sendNotification(String title, String content) {
        Context context = AppContext.getApplication();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notification = null;
        // setDefaults(-1) in both branches equals Notification.DEFAULT_ALL, which turns on the
        // default sound, vibration and lights.
        if (Build.VERSION.SDK_INT >= 26) {
            // Android 8.0 及以上需要通知渠道
            notification = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setDefaults(-1)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setChannelId(context.getPackageName());
            // The channel id is the package name, the same id passed to setChannelId. Creating a
            // channel that already exists with that id adds no duplicate.
            NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName(), "会话消息", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.notify(mNotificationId++, notification.build());
        } else {
            // Below API 26 the title is fixed, the title argument is shown as the text, and the
            // content argument is not shown.
            notification = new Notification.Builder(context)
                    .setContentTitle("您有一条新消息")
                    .setContentText(title)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(-1);
            notificationManager.notify(mNotificationId++, notification.build());
        }
    }
}
