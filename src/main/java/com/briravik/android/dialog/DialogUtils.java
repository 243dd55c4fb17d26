/*
 * Static helpers that show dialogs, each building an AlertDialog inside AppContext.runOnUiThread.
 * The view overloads wrap a content view in a common frame with a close button on a transparent
 * window background. The title/message overloads inflate an alert or success layout and fill in
 * its title, text and button once the dialog is shown. An optional Runnable runs on every
 * dismissal, whatever closed the dialog. showHeadPicDialog builds a square picture view and goes
 * through the view path.
 */
package com.briravik.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.briravik.android.AppContext;
import com.briravik.android.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class DialogUtils {
    public static void show(Context context, @LayoutRes int resId) {
        DialogUtils.show(context, resId, null);
    }

    public static void show(Context context, @LayoutRes int resId, Runnable runnable) {
        // Inflated with a null parent, so the layout's root layout params are dropped and the view
        // has no parent when it is added to the frame.
        View contentView = LayoutInflater.from(context).inflate(resId, null);
        DialogUtils.show(context, contentView, runnable);
    }

    public static void show(Context context, View contentView) {
        DialogUtils.show(context, contentView, null);
    }

    public static void show(Context context, View contentView, Runnable runnable) {
        AppContext.runOnUiThread(() -> {
            FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context)
                    .inflate(R.layout.common_dialog_custom, null);
            FrameLayout mainContentLayout = frameLayout.findViewById(R.id.main_content);
            // contentView must not already have a parent, or addView throws.
            mainContentLayout.addView(contentView);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(frameLayout);
            AlertDialog dialog = builder.create();
            // The window background is made transparent so only the frame layout's own drawing
            // shows.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Runs whether the close button, the back key or anything else dismissed the dialog.
            dialog.setOnDismissListener(d -> {
                if (runnable != null) {
                    runnable.run();
                }
            });
            ImageView closeImageView = frameLayout.findViewById(R.id.close_button);
            closeImageView.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        });
    }

    public static void alert(Context context, String title, String message, Runnable runnable) {
        show(context, title, message, R.layout.common_dialog_alert, runnable);
    }

    public static void show(Context context, final String title, final String message, int layoutId, Runnable runnable) {
        AppContext.runOnUiThread(() -> {
            // setView(int) inflates the layout only when the dialog is created, so the title, text
            // and button are looked up in the show listener rather than here. setCancelable(false)
            // leaves the button as the way to close the dialog.
            AlertDialog alertDialog = new AlertDialog.Builder(context).setView(layoutId)
                    .setCancelable(false).setOnDismissListener(dialog -> {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }).create();
            alertDialog.setOnShowListener(dialog -> {
                AlertDialog ad = (AlertDialog) dialog;
                TextView titleTextView = ad.findViewById(R.id.dialog_alert_title);
                TextView contentTextView = ad.findViewById(R.id.dialog_alert_content);
                View btnDismiss = ad.findViewById(R.id.dialog_alert_button);
                titleTextView.setText(title);
                contentTextView.setText(message);
                btnDismiss.setOnClickListener(v -> dialog.dismiss());
            });
            alertDialog.show();
        });
    }

    public static void alert(Context context, String title, String message) {
        show(context, title, message, R.layout.common_dialog_alert, null);
    }

    public static void success(Context context, String title, String message) {
        show(context, title, message, R.layout.common_dialog_success, null);
    }

    /**
     * Shows the head picture of sdv (the URL kept as its tag) enlarged in the custom dialog, three
     * quarters of the activity's smaller screen side.
     */
    public static void showHeadPicDialog(Context context, Activity activity, SimpleDraweeView sdv) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Example: a 1080 x 2340 screen gives a minimum of 1080, and 1080 * 3 / 4 = 810 px per
        // side. Multiplying before dividing keeps the integer division from rounding early.
        int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
        SimpleDraweeView picture = new SimpleDraweeView(context);
        picture.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        // A null tag gives a null URI, so the picture stays empty.
        picture.setImageURI(sdv.getTag() == null ? null : sdv.getTag().toString());
        show(context, picture);
    }
}
