/*
 * Event wrapping the one FieldModel whose value changed; the reference is stored as passed, with
 * no null check, and exposed read-only.
 */
package com.briravik.android.ctms.events;

import com.briravik.android.ctms.form.FieldModel;

/**
 * FieldModelValueChangedEvent.
 * <p>
 * 当 FieldModel 的数值发生变化时通过该事件传递信息
 */
public class FieldModelValueChangedEvent {

    private FieldModel mFieldModel;

    public FieldModelValueChangedEvent(FieldModel fieldModel) {
        mFieldModel = fieldModel;
    }

    public FieldModel getFieldModel() {
        return mFieldModel;
    }
}
