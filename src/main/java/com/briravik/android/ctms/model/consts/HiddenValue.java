/*
 * Mutable holder for any object, including null. Its text form is always empty.
 */
package com.briravik.android.ctms.model.consts;

public final class HiddenValue {
    private Object value;

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public HiddenValue(final Object value) {
        super();
        this.value = value;
    }

    /**
     * Any string built from this object shows nothing, while getValue still returns the held
     * value.
     */
    @Override
    public String toString() {
        return "";
    }
}
