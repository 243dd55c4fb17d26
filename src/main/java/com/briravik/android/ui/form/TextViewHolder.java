package com.briravik.android.ui.form;

import android.widget.TextView;

/**
 * Adds the value TextView that invalidate writes to.
 */
public class TextViewHolder extends ViewHolder {

    private TextView mFieldValueView;

    public void setFieldValueView(TextView fieldValueView) {
        mFieldValueView = fieldValueView;
    }

    public TextView getFieldValueView() {
        return mFieldValueView;
    }
}
