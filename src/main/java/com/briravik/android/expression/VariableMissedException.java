/*
 * Unchecked exception raised when a required expression variable resolves to null.
 */
package com.briravik.android.expression;

/**
 * Description: Expression VariableMissedException
 */
public final class VariableMissedException extends RuntimeException {

    public VariableMissedException(String message) {
        super(message);
    }

}
