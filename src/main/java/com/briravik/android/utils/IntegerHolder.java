/*
 * Mutable int box whose increase and decrease change the value in place and return the new value,
 * like prefix ++ and --, wrapping on int overflow.
 */
package com.briravik.android.utils;

public class IntegerHolder {

    private int mValue;

    public IntegerHolder() {
        this(0);
    }

    public IntegerHolder(int initialValue) {
        mValue = initialValue;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
    }

    public int increase() {
        mValue ++;
        return getValue();
    }

    public int decrease() {
        mValue --;
        return getValue();
    }
}
