/*
 * Base for expression engines: both short run overloads forward to the four-argument form.
 */
package com.briravik.android.expression;

import java.util.Map;
import java.util.Set;

/**
 * Description: basic class of the expression engine
 */
public abstract class AbstractScriptEngine {
    // region Methods

    public Object run(String expression) throws ScriptException,
            VariableMissedException {
        // The params, overrides and missing-value set are all passed as null, so implementations
        // must accept null for each.
        return this.run(expression, null, null, null);
    }

    public Object run(String expression, Map<String, Object> params)
            throws ScriptException, VariableMissedException {
        // Only params is passed through; overrides and the missing-value set arrive as null.
        return this.run(expression, params, null, null);
    }

    public abstract Object run(String expression,
                               Map<String, Object> params,
                               Map<String, Object> overrides,
                               Set<String> missingValues)
            throws ScriptException, VariableMissedException;

    // endregion
}
