/*
 * A plain Dialog version of the confirm dialog that shows a text message instead of a custom
 * content view. The setters store the title, content, checkbox text, button texts, listeners and
 * timeout. onCreate, which Dialog runs when the dialog is first created or shown, inflates the
 * layout, and initializeViews then applies the stored values, so the setters only take effect if
 * they are called before that. Both buttons dismiss after calling their listener, which receives
 * the checkbox when it is ticked and null otherwise. An optional timeout counts down once a second
 * and fires the positive path at zero; onStop cancels the timer.
 */
package com.briravik.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briravik.android.AppContext;
import com.briravik.android.R;

import java.util.Timer;
import java.util.TimerTask;

public class ConfirmDialog extends Dialog {
    TextView mTitleTextView;
    TextView mContentTextView;
    TextView mPositiveButton;
    TextView mNegativeButton;
    CheckBox mRememberCheckbox;

    private Timer mTimer;
    private Integer mTimeout;
    /**
     * Default positive label, also the base of the countdown label.
     */
    private String mPositiveButtonText = "确认";
    private String mNegativeButtonText;
    private String mTitle;
    private String mRemember;
    private String mContent;
    private View.OnClickListener mPositiveButtonListener;
    private View.OnClickListener mNegativeButtonListener;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public ConfirmDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Requested after super.onCreate but before setContentView, because window features must
        // be set before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_confirm);
        mTitleTextView = findViewById(R.id.confirm_dialog_title);
        mContentTextView = findViewById(R.id.confirm_dialog_content);
        mPositiveButton = findViewById(R.id.confirm_dialog_positive_button);
        mNegativeButton = findViewById(R.id.confirm_dialog_negative_button);
        mRememberCheckbox = findViewById(R.id.confirm_dialog_remember);
        // Runs after the lookups so the fields it writes to are already set.
        initializeViews();
    }

    public ConfirmDialog setRemember(String remember) {
        this.mRemember = remember;
        return this;
    }

    /**
     * Calls with a String pick this overload over Dialog.setTitle(CharSequence). It only stores
     * the text for the layout's title view, because the window title is turned off.
     */
    public ConfirmDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public ConfirmDialog setContent(String content) {
        this.mContent = content;
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.mPositiveButtonText = text;
        this.mPositiveButtonListener = listener;
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.mNegativeButtonText = text;
        this.mNegativeButtonListener = listener;
        return this;
    }

    public ConfirmDialog setTimeout(Integer timeout) {
        this.mTimeout = timeout;
        return this;
    }

    @Override
    protected void onStop() {
        // Cancelling ends the ticks when the dialog stops, for example on dismiss. A cancelled
        // Timer can't be rescheduled, so the field is cleared.
        if (mTimer != null) {
            try {
                mTimer.cancel();
            } catch (Exception e) {
                // do nothing
            }
            mTimer = null;
        }
        super.onStop();
    }

    protected void initializeViews() {
        // Touches outside the window no longer cancel the dialog.
        setCanceledOnTouchOutside(false);
        if (mRemember != null) {
            mRememberCheckbox.setVisibility(View.VISIBLE);
            mRememberCheckbox.setText(mRemember);
        }
        if (mTitle != null) {
            mTitleTextView.setText(mTitle);
        }
        if (mContent != null) {
            mContentTextView.setText(mContent);
        }
        if (mPositiveButtonText != null) {
            mPositiveButton.setText(mPositiveButtonText);
        }
        // The positive click calls the listener if there is one, then always dismisses.
        mPositiveButton.setOnClickListener(v -> {
            if (mPositiveButtonListener != null) {
                mPositiveButtonListener.onClick(mRememberCheckbox.isChecked() ? mRememberCheckbox : null);
            }
            this.dismiss();
        });
        if (mNegativeButtonText != null) {
            mNegativeButton.setText(mNegativeButtonText);
        }
        mNegativeButton.setOnClickListener(v -> {
            if (mNegativeButtonListener != null) {
                mNegativeButtonListener.onClick(mRememberCheckbox.isChecked() ? mRememberCheckbox : null);
            }
            this.dismiss();
        });
        if (mTimeout != null) {
            // Example: with the default label and a timeout of 2, the label gets "(2s)" appended.
            // It reads " (1s)" after one second and " (0s)" after two, when the timer is
            // cancelled, the positive listener runs and the dialog closes.
            mPositiveButton.setText(mPositiveButtonText + "(" + mTimeout + "s)");
            mTimer = new Timer();
            // TimerTask.run executes on the Timer's thread, so the view work is passed to
            // AppContext.runOnUiThread.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    AppContext.runOnUiThread(() -> {
                        mTimeout--;
                        try {
                            mPositiveButton.setText(mPositiveButtonText + " (" + String.valueOf(mTimeout) + "s)");
                            // At zero the same path as a positive click runs. The timer is
                            // cancelled first so that no later tick fires.
                            if (mTimeout == 0) {
                                mTimer.cancel();
                                if (mPositiveButtonListener != null) {
                                    mPositiveButtonListener.onClick(mRememberCheckbox.isChecked() ? mRememberCheckbox : null);
                                }
                                dismiss();
                            }
                        } catch (Exception e) {
                            // An exception during the tick ends in a dismiss, and if that dismiss
                            // throws as well it is ignored.
                            try {
                                dismiss();
                            } catch (Exception e1) {
                                // do nothing
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }
    }
}
