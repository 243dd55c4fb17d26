package com.briravik.android.ui.form;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Its holder's view is an empty LinearLayout, and invalidate does nothing.
 */
public class FormGroup extends FormItem<ViewHolder> {

    @Override
    protected ViewHolder createViewHolder(Context context) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.setMainView(new LinearLayout(context));
        return viewHolder;
    }

    @Override
    protected void invalidate(ViewHolder viewHolder) {

    }
}
