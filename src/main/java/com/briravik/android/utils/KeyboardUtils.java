/*
 * Keeps an activity's content view above the soft keyboard by padding its bottom. Global layout
 * listeners on the activity decor view, and on a dialog's decor view when one is given, compare
 * the visible window frame with the screen height. The activity listener stores that difference in
 * diff and the dialog listener reuses it, so the dialog side sees whatever the last activity
 * layout pass measured. disable and enable remove and re-add both listeners, and static helpers
 * show or hide the keyboard directly through InputMethodManager.
 */
package com.briravik.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    // 指定Activity的根节点
    private View contentView;

    // Activity根节点
    private View activityDecorView;
    // dialog根节点
    private View dialogDecorView;

    // 键盘的高度
    private int diff;


    /**
     * Activity构造方法
     * @param act Activity对象
     * @param contentView Activity根节点
     */
    public KeyboardUtils(Activity act, View contentView) {
        // The listener fields are already assigned here, because field initializers run before a
        // constructor body.
        activityDecorView = act.getWindow().getDecorView();
        this.contentView = contentView;
        // Below KITKAT nothing is registered, so padding is never adjusted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activityDecorView.getViewTreeObserver().addOnGlobalLayoutListener(activityListener);
        }
    }

    /**
     * Dialog构造方法
     * @param act Activity对象
     * @param dialog Dialog
     * @param contentView Activity根节点
     */
    public KeyboardUtils(Activity act, Dialog dialog, View contentView) {
        // Delegating first registers the activity listener; the dialog listener is added only if
        // the dialog already has a window.
        this(act, contentView);
        if(dialog.getWindow() != null) {
            dialogDecorView = dialog.getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dialogDecorView.getViewTreeObserver().addOnGlobalLayoutListener(dialogListener);
            }
        }
    }

    // 移除布局监听
    public void disable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Removing the listeners leaves any padding already applied in place.
            activityDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(activityListener);
            if(dialogDecorView != null) {
                dialogDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(dialogListener);
            }
        }
    }

    // 重新添加布局监听
    public void enable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activityDecorView.getViewTreeObserver().addOnGlobalLayoutListener(activityListener);
            if(dialogDecorView != null) {
                dialogDecorView.getViewTreeObserver().addOnGlobalLayoutListener(dialogListener);
            }
        }
    }

    ViewTreeObserver.OnGlobalLayoutListener activityListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            // 获取可视区域的高度
            activityDecorView.getWindowVisibleDisplayFrame(r);
            int height = activityDecorView.getContext().getResources().getDisplayMetrics().heightPixels;
            // Example: screen height 1920 and visible bottom 1200 give diff 720, the keyboard
            // height; diff is 0 when the visible frame reaches heightPixels.
            diff = height - r.bottom; // 报告键盘的高度
            if (diff == 0) {
                // 键盘未弹出时去掉底部留白
                if (contentView.getPaddingBottom() != 0) {
                    // setPadding also zeroes any left, top and right padding set elsewhere.
                    contentView.setPadding(0, 0, 0, 0);
                }
            } else {
                // 一般的情况，键盘弹出时与底部的高度差diff就是键盘高度
                if (contentView.getPaddingBottom() == 0) {
                    // Padding is applied only from zero, so a keyboard that changes height while
                    // open keeps the first measured padding until diff returns to 0.
                    contentView.setPadding(0, 0, 0, diff);
                }
            }
        }
    };

    ViewTreeObserver.OnGlobalLayoutListener dialogListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Example: with diff 720 on a 1920 screen, 1200 pixels remain, so a content view 900
            // tall loses its padding while one 1500 tall gets padding 720. If the activity
            // listener has not set diff yet, it is 0 and the else branch sets padding 0.
            if(diff != 0 && activityDecorView.getContext().getResources().getDisplayMetrics().heightPixels - diff
                    > contentView.getHeight()) {
                // 可视区域足以容纳contentView时去掉底部留白
                if (contentView.getPaddingBottom() != 0) {
                    contentView.setPadding(0, 0, 0, 0);
                }
            } else {
                if(contentView.getPaddingBottom() != diff) {
                    contentView.setPadding(0, 0, 0, diff);
                }
            }
        }
    };

    /**
     * 隐藏键盘
     *
     * @param act
     */
    public static void hideKeyboard(Activity act) {
        // Does nothing when act is null or no view has focus, since the focused view supplies the
        // window token.
        if (act != null && act.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) act
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
        }

    }

    /**
     * 打开键盘
     */
    public static boolean openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns the InputMethodManager result, so a request that is not acted on gives false
        // rather than an exception.
        return imm.showSoftInput(mEditText, 0);

    }

    /**
     * 关闭键盘事件
     */
    public static void closeKeyboard(Activity activity) {
        {
            // 虚拟键盘隐藏
            InputMethodManager imm = (InputMethodManager) activity
                                                                  .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The decor view's token works without a focused view; HIDE_NOT_ALWAYS leaves a
            // keyboard that was shown with SHOW_FORCED open.
            imm.hideSoftInputFromWindow(activity.getWindow()
                                                      .getDecorView()
                                                      .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    /**
     * 关闭键盘事件
     */
    public static void closeKeyboard(EditText mEditText, Context mContext) {
        {
            // 虚拟键盘隐藏
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the EditText's own window token, so the view must be attached to a window for
            // anything to be hidden.
            imm.hideSoftInputFromWindow(
                    mEditText.getWindowToken(), 0);

        }
    }
}
