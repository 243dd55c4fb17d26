package com.briravik.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

import com.briravik.android.R;

/**
 * AlertDialog that always wraps its content in the common frame with a close button. Every
 * constructor installs this frame.
 */
public class BaseDialog extends AlertDialog {
    private FrameLayout mFrameLayout;
    private ImageView mCloseImageView;

    public BaseDialog(@NonNull Context context) {
        super(context);
        initializeContentView();
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initializeContentView();
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initializeContentView();
    }

    private void initializeContentView() {
        // The layout is inflated with no parent, so the root layout params from the file are not
        // applied. The frame is the alert's view: AlertDialog sets its own content view on create.
        mFrameLayout = (FrameLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.common_dialog_base, null);
        mCloseImageView = mFrameLayout.findViewById(R.id.close_button);
        // The close button dismisses rather than cancels, so cancel listeners do not run for it.
        mCloseImageView.setOnClickListener(v -> this.dismiss());
        setView(mFrameLayout);
    }
}
