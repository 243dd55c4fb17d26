/*
 * Groups a list of EventCrfErrorMessage entries, a map from string keys to arbitrary values, and a
 * revision number. No getter substitutes a default, so each returns null when its key was absent,
 * unlike the lazily filled lists in EventDefinition.
 */
package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class EventCrfUpdateBean {
    private List<EventCrfErrorMessage> errors;
    /**
     * Values are typed Object, so Jackson fills them with its generic types: nested maps, lists,
     * strings, numbers, booleans or null.
     */
    private Map<String, Object> calculatedData;
    private Integer revision;

    public void setCalculatedData(final Map<String, Object> calculatedData) {
        this.calculatedData = calculatedData;
    }

    public void setErrors(final List<EventCrfErrorMessage> errors) {
        this.errors = errors;
    }

    public void setRevision(final Integer revision) {
        this.revision = revision;
    }

    public List<EventCrfErrorMessage> getErrors() {
        return errors;
    }

    public Map<String, Object> getCalculatedData() {
        return calculatedData;
    }

    public Integer getRevision() {
        return revision;
    }
}
