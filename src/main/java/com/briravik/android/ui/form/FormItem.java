/*
 * Base for form rows: it owns a lazily built view holder, and subclasses define how the holder is
 * made and refreshed.
 */
package com.briravik.android.ui.form;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class FormItem<VH extends ViewHolder> {

    private VH mViewHolder;

    private List<String> mShowExpressions;

    private List<String> mHideExpressions;

    private String mAutoCalculateExpression;

    /**
     * Builds the holder on the first call only; later calls, even with another context, return the
     * same view.
     */
    public View getView(Context context) {
        if (mViewHolder == null) {
            mViewHolder = createViewHolder(context);
        }
        return mViewHolder.getMainView();
    }

    public VH getViewHolder() {
        return mViewHolder;
    }

    protected abstract VH createViewHolder(Context context);

    protected abstract void invalidate(VH viewHolder);
}
