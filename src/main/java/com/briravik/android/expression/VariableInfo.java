/*
 * Holds one variable found by Expressions.getVariables: its upper-cased name, and whether the
 * variable must have a value.
 */
package com.briravik.android.expression;

/**
 * Description: 变量信息
 */
public final class VariableInfo {

    // region Getters & Setters

    private String name;
    /**
     * Set by getVariables: true unless the {{...}} name ended with '?'.
     */
    private Boolean required;

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Boolean getRequired() {
        return this.required;
    }

    public void setRequired(final Boolean required) {
        this.required = required;
    }
    // endregion

}
