/*
 * Builds a confirm dialog as a DialogFragment with a title, a content area filled by the
 * subclass's getContentView, an optional remember checkbox, and positive and negative buttons. The
 * chained setters only store values. onCreateView inflates the shared layout, looks up its views
 * and calls initializeViews, which applies the stored values once, so the setters must run before
 * the view is created. Button listeners get the checkbox as their View when it is ticked and null
 * otherwise. With a timeout, a Timer ticks once a second, counts the label down and fires the
 * positive listener at zero; onStop cancels it.
 */
package com.briravik.android.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.briravik.android.AppContext;
import com.briravik.android.R;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseConfirmDialogFragment extends DialogFragment {
    TextView mTitleTextView;
    ViewGroup mContentContainer;
    TextView mPositiveButton;
    TextView mNegativeButton;
    CheckBox mRememberCheckbox;

    private View mContentView;
    private Timer mTimer;
    /**
     * Seconds left in the countdown; null turns the countdown off. Each timer tick lowers it by
     * one.
     */
    private Integer mTimeout;
    /**
     * Default positive label. setPositiveButton may replace it, and the countdown label is built
     * from it.
     */
    private String mPositiveButtonText = "确认";
    /**
     * Stays null unless set, and then the layout's own negative label is kept.
     */
    private String mNegativeButtonText;
    private String mTitle;
    private String mRemember;
    private View.OnClickListener mPositiveButtonListener;
    private View.OnClickListener mNegativeButtonListener;
    private DialogInterface.OnCancelListener mCancelListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window title is dropped here, before any content is attached, because a window
        // feature can't be requested after that; the layout's own title view is used instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * A cancel, such as the back key, is handed to the stored listener along with this dialog.
     * When no listener is set, nothing extra happens. (DialogFragment keeps the dialog's own cancel
     * listener for itself and reports through this method.)
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancel(dialog);
        }
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        mCancelListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_dialog_base_confirm, container, false);
        mTitleTextView = view.findViewById(R.id.confirm_dialog_title);
        mContentContainer = view.findViewById(R.id.confirm_dialog_content_container);
        mPositiveButton = view.findViewById(R.id.confirm_dialog_positive_button);
        mNegativeButton = view.findViewById(R.id.confirm_dialog_negative_button);
        mRememberCheckbox = view.findViewById(R.id.confirm_dialog_remember);
        // Runs after the lookups above, since initializeViews writes into those fields.
        initializeViews(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * Called once per view creation from initializeViews. The returned view goes into the content
     * container and is first detached from any earlier parent.
     */
    public abstract View getContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public BaseConfirmDialogFragment setRemember(String remember) {
        this.mRemember = remember;
        return this;
    }

    public BaseConfirmDialogFragment setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public BaseConfirmDialogFragment setPositiveButton(String text, View.OnClickListener listener) {
        this.mPositiveButtonText = text;
        this.mPositiveButtonListener = listener;
        return this;
    }

    public BaseConfirmDialogFragment setNegativeButton(String text, View.OnClickListener listener) {
        this.mNegativeButtonText = text;
        this.mNegativeButtonListener = listener;
        return this;
    }

    public BaseConfirmDialogFragment setTimeout(Integer timeout) {
        this.mTimeout = timeout;
        return this;
    }

    @Override
    public void onStop() {
        // Cancelling ends the ticks once the fragment stops. A cancelled Timer can't be
        // rescheduled, so the field is cleared.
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

    protected void initializeViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment isn't shown as a dialog, so the outside-touch
        // setting is applied only when a dialog exists.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        if (mRemember != null) {
            mRememberCheckbox.setVisibility(View.VISIBLE);
            mRememberCheckbox.setText(mRemember);
        }
        if (mTitle != null) {
            mTitleTextView.setText(mTitle);
        }
        mContentView = getContentView(inflater, container, savedInstanceState);
        // ViewGroup.addView throws if the child still has a parent, so a view reused from an
        // earlier creation is detached first.
        ViewParent parent = mContentView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(mContentView);
        }
        mContentContainer.addView(mContentView);
        if (mPositiveButtonText != null) {
            mPositiveButton.setText(mPositiveButtonText);
        }
        // The positive click only calls the listener. Unlike the negative button it doesn't
        // dismiss, so closing is left to the listener.
        mPositiveButton.setOnClickListener(v -> {
            if (mPositiveButtonListener != null) {
                mPositiveButtonListener.onClick(mRememberCheckbox.isChecked() ? mRememberCheckbox : null);
            }
        });
        if (mNegativeButtonText != null) {
            mNegativeButton.setText(mNegativeButtonText);
        }
        mNegativeButton.setOnClickListener(v -> {
            if (mNegativeButtonListener != null) {
                mNegativeButtonListener.onClick(mRememberCheckbox.isChecked() ? mRememberCheckbox : null);
            }
            dismiss();
        });
        if (mTimeout != null) {
            // Example: with text "OK" and a timeout of 3 the label starts as "OK(3s)". The ticks
            // at 1s, 2s and 3s show "OK (2s)", "OK (1s)" and "OK (0s)". At 0 the timer is
            // cancelled, the positive listener runs and the dialog is dismissed.
            mPositiveButton.setText(mPositiveButtonText + "(" + mTimeout + "s)");
            mTimer = new Timer();
            // Timer runs its task on its own background thread, first after 1000 ms and then every
            // 1000 ms. The body is therefore handed to AppContext.runOnUiThread before it touches
            // any views.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    AppContext.runOnUiThread(() -> {
                        mTimeout--;
                        try {
                            mPositiveButton.setText(mPositiveButtonText + " (" + String.valueOf(mTimeout) + "s)");
                            if (mTimeout == 0) {
                                mTimer.cancel();
                                if (mPositiveButtonListener != null) {
                                    mPositiveButtonListener.onClick(mRememberCheckbox.isChecked() ? mRememberCheckbox : null);
                                }
                                dismiss();
                            }
                        } catch (Exception e) {
                            // Any exception while updating the label or firing the listener ends
                            // in a dismiss attempt, and a failure of that dismiss is ignored.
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
