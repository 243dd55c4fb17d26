package com.briravik.android.ctms.model.consts;

import com.briravik.android.annotation.TermDescription;

import java.lang.reflect.Field;

/**
 * Base of the int-constant term classes; reads the TermDescription of a constant by its value.
 */
public abstract class Term {

    public static TermDescription describe(Class<? extends Term> type, int value) {
        for (Field field : type.getFields()) {
            TermDescription description = field.getAnnotation(TermDescription.class);
            try {
                if (description != null && field.getInt(null) == value) {
                    return description;
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return null;
    }
}
