package com.briravik.android.ui.form;

import android.content.Context;

/**
 * Its createViewHolder yields no holder, and invalidate does nothing.
 */
public class FormGroup extends FormItem<ViewHolder> {

    @Override
    protected ViewHolder createViewHolder(Context context) {
        return null;
    }

    @Override
    protected void invalidate(ViewHolder viewHolder) {

    }
}
