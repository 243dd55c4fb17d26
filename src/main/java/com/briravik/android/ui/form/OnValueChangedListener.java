/*
 * Callback that BaseField.setValue invokes with the field code and filtered value.
 */
package com.briravik.android.ui.form;

public interface OnValueChangedListener {
    void onValueChanged(String code, String value);
}
