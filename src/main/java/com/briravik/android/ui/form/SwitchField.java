/*
 * Field taking code, label and unit; it builds no view holder, and invalidate does nothing.
 */
package com.briravik.android.ui.form;

import android.content.Context;

public class SwitchField extends BaseField<ViewHolder> {

    public SwitchField(String code, String label, String unit) {
        super(code, label, unit);
    }

    @Override
    protected ViewHolder createViewHolder(Context context) {
        return null;
    }

    @Override
    protected void invalidate(ViewHolder viewHolder) {

    }
}
