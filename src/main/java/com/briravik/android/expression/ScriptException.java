/*
 * Unchecked exception carrying a message for a failed expression evaluation.
 */
package com.briravik.android.expression;

/**
 * Description: Expression ScriptException
 */
public final class ScriptException extends RuntimeException {
    public ScriptException(String message) {
        super(message);
    }
}
