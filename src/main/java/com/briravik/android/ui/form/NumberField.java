/*
 * TextField with a unit-taking constructor and no behavior of its own.
 */
package com.briravik.android.ui.form;

public class NumberField extends TextField {
    public NumberField(String code, String label, String unit) {
        super(code, label, unit);
    }
}
