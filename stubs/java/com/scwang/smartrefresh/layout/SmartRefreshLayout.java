// Stand-in for SmartRefreshLayout: a container around one content view; a pull down at its top or autoRefresh() runs the refresh listener.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A pull down of over four touch slops at the content's top, or autoRefresh(), sets Refreshing and
 * posts the listener; nothing ever sets Loading, so unlike the library there is no pull-up
 * loading.
 */
public class SmartRefreshLayout extends FrameLayout {
    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private float downY;

    public SmartRefreshLayout(Context context) { this(context, null); }

    public SmartRefreshLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public RefreshState getState() { return state; }

    public void setOnRefreshListener(OnRefreshListener listener) { refreshListener = listener; }

    /** Enters the refreshing state and runs the listener once the view is ready; ignored while busy. */
    public boolean autoRefresh() {
        if (state != RefreshState.None) return false;
        state = RefreshState.Refreshing;
        post(() -> { if (refreshListener != null) refreshListener.onRefresh(this); });
        return true;
    }

    public void finishRefresh() { finishRefresh(true); }

    public void finishRefresh(boolean success) { if (state == RefreshState.Refreshing) state = RefreshState.None; }

    public void finishLoadMore() { finishLoadMore(true); }

    public void finishLoadMore(boolean success) { if (state == RefreshState.Loading) state = RefreshState.None; }

    public void finishLoadMoreWithNoMoreData() { finishLoadMore(true); }

    private boolean pulled(MotionEvent e) {
        return e.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4
                && (getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && state == RefreshState.None && pulled(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP && pulled(e)) autoRefresh();
        return true;
    }
}
