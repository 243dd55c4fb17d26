/*
 * Wraps one string variable value and reports null as an empty string.
 */
package com.briravik.android.expression;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 表达式中的变量值
 */
public final class VariableValue {

    /**
     * Shared instance holding an empty string.
     */
    public static VariableValue EMPTY = new VariableValue("");

    private String value;

    // region Constructors & En-structors

    public VariableValue(String value) {
        this.value = value;
    }

    /**
     * Wraps each entry as it is, so a null string value is later read back through getValue as "".
     */
    public static Map<String, VariableValue> convert(Map<String, String> params) {
        Map<String, VariableValue> variableValues = new HashMap<>(params.size());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            variableValues.put(entry.getKey(), new VariableValue(entry.getValue()));
        }
        return variableValues;
    }

    // endregion

    // region Getters & Setters

    public String getValue() {
        // Reading never yields null: a stored null comes back as "".
        return this.value == null ? "" : this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    // endregion

}
