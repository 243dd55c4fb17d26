/*
 * Shows toasts from any thread by posting the display to AppContext.runOnUiThread. Every method
 * runs String.format only when arguments are given. show and showToastLong also post a
 * ToastMessageEvent with the same text. The Toasty-styled methods post no event, and their short
 * overloads pass Toast.LENGTH_SHORT on to the full version.
 */
package com.briravik.android.utils;

import android.widget.Toast;

import com.briravik.android.AppContext;
import com.briravik.android.event.ToastMessageEvent;

import es.dmoral.toasty.Toasty;

public final class ToastUtils {

    public static void show(final String message, final Object... args) {
        // The text is formatted once, on the caller's thread, so the event and the toast carry the
        // same string. With no arguments, "50%" stays as is.
        String content = (args.length == 0 ? message : String.format(message, args));
        AppContext.postEvent(new ToastMessageEvent(content));
        AppContext.runOnUiThread(() -> Toast.makeText(AppContext.getApplication(), content, Toast.LENGTH_SHORT).show());
    }

    public static void showToastLong(final String message, final Object... args) {
        String content = (args.length == 0 ? message : String.format(message, args));
        AppContext.postEvent(new ToastMessageEvent(content));
        AppContext.runOnUiThread(() -> Toast.makeText(AppContext.getApplication(), content, Toast.LENGTH_LONG).show());
    }

    public static void showSuccessToast(final int duration, final String format, final Object... args) {
        // Here formatting runs inside the lambda on the UI thread, so a bad format string fails
        // there and not in the caller.
        AppContext
                .runOnUiThread(() -> Toasty.success(AppContext.getApplication(), args.length == 0 ? format : String.format(format, args), duration).show());
    }


    public static void showSuccessToast(final String format, final Object... args) {
        showSuccessToast(Toast.LENGTH_SHORT, format, args);
    }

    public static void showErrorToast(final int duration, final String format, final Object... args) {
        AppContext.runOnUiThread(() -> Toasty.error(AppContext.getApplication(), args.length == 0 ? format : String.format(format, args), duration).show());
    }

    public static void showErrorToast(final String format, final Object... args) {
        showErrorToast(Toast.LENGTH_SHORT, format, args);
    }

    public static void showInfoToast(final int duration, final String format, final Object... args) {
        AppContext.runOnUiThread(() -> Toasty.info(AppContext.getApplication(), args.length == 0 ? format : String.format(format, args), duration).show());
    }

    public static void showInfoToast(final String format, final Object... args) {
        showInfoToast(Toast.LENGTH_SHORT, format, args);
    }

    public static void showToast(final int duration, final String format, final Object... args) {
        AppContext.runOnUiThread(() -> Toasty.normal(AppContext.getApplication(), args.length == 0 ? format : String.format(format, args), duration).show());
    }

    public static void showToast(final String format, final Object... args) {
        showToast(Toast.LENGTH_SHORT, format, args);
    }
}
