/*
 * A full-size overlay that marks a screen, fragment or view group as loading. The static show
 * methods pick a target group (a fragment's root view, an Activity's decor view or a given group),
 * post the work to the UI thread and let internalShow add at most one overlay as a direct child.
 * The hide methods post internalHide, which removes that overlay. Subclasses can react to taps
 * through onClicked.
 */
package com.briravik.android.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.briravik.android.AppContext;
import com.briravik.android.ui.R;

public class LoadingView extends FrameLayout {
    private RelativeLayout mMainView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);

        LayoutInflater.from(getContext()).inflate(R.layout.view_common_loading, this, true);
        mMainView = findViewById(R.id.loading_view_main);
        // Giving the inner layout a click listener makes it consume taps, so touches do not reach
        // the views beneath the overlay.
        mMainView.setOnClickListener(view -> onClicked());
    }

    protected void onClicked() {

    }

    /**
     * Returns null when the fragment is not attached to an Activity.
     */
    protected static Activity getActivity(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return null;
        }

        return fragment.getActivity();
    }

    protected static Activity getActivity(ViewGroup view) {
        if (view == null || view.getContext() == null) {
            return null;
        }

        Context context = view.getContext();
        // A context that merely wraps an Activity is not unwrapped, so such groups return null
        // here and their callers fall back to AppContext.
        if (context instanceof Activity) {
            return (Activity)context;
        } else {
            return null;
        }
    }

    public static void show(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        Activity activity = getActivity(fragment);
        if (activity == null) {
            // The fragment's view is looked up when the task runs, not at call time; if the view
            // is gone by then, the null check in internalShow skips it.
            AppContext.runOnUiThread(() -> internalShow((ViewGroup) fragment.getView()));
        } else {
            activity.runOnUiThread(() -> internalShow((ViewGroup) fragment.getView()));
        }
    }

    protected static void internalShow(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }

        // AdapterView does not accept added children, so the overlay goes on the parent when that
        // parent is a ViewGroup.
        if (viewGroup instanceof AdapterView) {
            // 如果非要在adapterview上显示loading的话，把view添加到它的父布局上。
            ViewParent parent = viewGroup.getParent();
            if (parent instanceof ViewGroup) {
                viewGroup = (ViewGroup)parent;
            }
        }

        //有可能已经添加了，就不再添加了。
        int childCount = viewGroup.getChildCount();
        // Only direct children are checked, so calling show twice on the same group still leaves a
        // single overlay.
        for (int i = 0; i < childCount; ++i) {
            View view = viewGroup.getChildAt(i);
            if (view == null) {
                continue;
            }

            if (view instanceof LoadingView) {
                return;
            }
        }

        LoadingView toastView = new LoadingView(viewGroup.getContext());
        toastView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Adding at index 0 and then calling bringToFront moves the overlay to the end of the
        // child list, so it draws above every existing child.
        viewGroup.addView(toastView, 0);
        toastView.bringToFront();
    }

    public static void show(Activity activity) {
        if (activity == null) {
            return;
        }

        // The decor view spans the whole window, not just the content area.
        activity.runOnUiThread(() -> internalShow((ViewGroup) activity.getWindow().getDecorView()));
    }

    public static void hide(Activity activity) {
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> internalHide((ViewGroup) activity.getWindow().getDecorView()));
    }

    public static void show(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }

        Activity activity = getActivity(viewGroup);
        if (activity == null) {
            AppContext.runOnUiThread(() -> internalShow(viewGroup));
        } else {
            activity.runOnUiThread(() -> internalShow(viewGroup));
        }
    }

    public static void hide(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        Activity activity = getActivity(fragment);
        if (activity == null) {
            AppContext.runOnUiThread(() -> internalHide((ViewGroup) fragment.getView()));
        } else {
            activity.runOnUiThread(() -> internalHide((ViewGroup) fragment.getView()));
        }
    }

    protected static void internalHide(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }

        if (viewGroup instanceof AdapterView) {
            // 如果非要在adapterview上显示loading的话，把view添加到它的父布局上。
            ViewParent parent = viewGroup.getParent();
            if (parent instanceof ViewGroup) {
                viewGroup = (ViewGroup)parent;
            }
        }

        View loadingView = null;
        int childCount = viewGroup.getChildCount();
        // The search stops at the first overlay found, since the show methods never add a second
        // one to the same group.
        for (int i = 0; i < childCount; ++i) {
            View child = viewGroup.getChildAt(i);
            if (child == null) {
                continue;
            }

            if (child instanceof LoadingView) {
                loadingView = child;
                break;
            }
        }
        if (loadingView != null) {
            viewGroup.removeView(loadingView);
        }
    }

    public static void hide(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }

        Activity activity = getActivity(viewGroup);
        if (activity == null) {
            AppContext.runOnUiThread(() -> internalHide(viewGroup));
        } else {
            activity.runOnUiThread(() -> internalHide(viewGroup));
        }
    }
}
