/*
 * Holds a form field's code, label, unit and value, and pushes value changes to a listener and to
 * the field's view. Getters pass stored strings through TextUtils.safeString with an empty
 * default. Subclasses supply the view and may filter incoming values through interceptValue.
 */
package com.briravik.android.ui.form;

import com.briravik.android.AppContext;
import com.briravik.android.utils.TextUtils;

public abstract class BaseField<VH extends ViewHolder> extends FormItem<VH> {

    private String mCode;
    private String mLabel;
    private String mUnit;
    private String mValue;
    private OnValueChangedListener mOnValueChangedListener;

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        mOnValueChangedListener = onValueChangedListener;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getLabel() {
        return TextUtils.safeString(mLabel, "");
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public String getUnit() {
        return TextUtils.safeString(mUnit, "");
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    public String getValue() {
        return TextUtils.safeString(mValue, "");
    }

    /**
     * Every update goes through AppContext.runOnUiThread. The value is filtered, stored, reported
     * to the listener with the field code, then redrawn only if getView has already built a
     * holder; otherwise createViewHolder reads the value later.
     */
    public final void setValue(String value) {
        AppContext.runOnUiThread(() -> {
            mValue = interceptValue(value);
            OnValueChangedListener l = mOnValueChangedListener;
            if (l != null) {
                l.onValueChanged(mCode, mValue);
            }
            VH vh = getViewHolder();
            if (vh != null) {
                invalidate(vh);
            }
        });
    }

    public BaseField(String code, String label, String unit) {
        setCode(code);
        setLabel(label);
        setUnit(unit);
    }

    protected String interceptValue(String value) {
        return value;
    }
}
