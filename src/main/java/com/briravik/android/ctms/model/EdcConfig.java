/*
 * A plain holder for one configuration record. Jackson fills it from JSON, either through the
 * public setters or directly into the public fields, and it does no checking or conversion of its
 * own. The four event settings are boxed Integer, so a key missing from the input leaves null
 * rather than zero, and callers must check for null before unboxing.
 */
package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Keys in the input that match no property here are skipped, so they do not make Jackson fail the
 * read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class EdcConfig {
    /**
     * The fields are public as well as having accessors, so code may assign them directly and skip
     * the setters.
     */
    public String eventDependentVariable;
    public String eventDependentVariableValue;
    public Integer eventOpeningScreening;
    public Integer eventQualityControl;
    public Integer eventFillInFollowDateUpdate;
    public Integer eventFillInFollowDate;

    public void setEventDependentVariable(final String eventDependentVariable) {
        this.eventDependentVariable = eventDependentVariable;
    }

    public void setEventDependentVariableValue(final String eventDependentVariableValue) {
        this.eventDependentVariableValue = eventDependentVariableValue;
    }

    public void setEventFillInFollowDate(final Integer eventFillInFollowDate) {
        this.eventFillInFollowDate = eventFillInFollowDate;
    }

    public void setEventFillInFollowDateUpdate(final Integer eventFillInFollowDateUpdate) {
        this.eventFillInFollowDateUpdate = eventFillInFollowDateUpdate;
    }

    public void setEventOpeningScreening(final Integer eventOpeningScreening) {
        this.eventOpeningScreening = eventOpeningScreening;
    }

    public void setEventQualityControl(final Integer eventQualityControl) {
        this.eventQualityControl = eventQualityControl;
    }

    public Integer getEventFillInFollowDate() {
        return eventFillInFollowDate;
    }

    public Integer getEventFillInFollowDateUpdate() {
        return eventFillInFollowDateUpdate;
    }

    public Integer getEventQualityControl() {
        return eventQualityControl;
    }

    public Integer getEventOpeningScreening() {
        return eventOpeningScreening;
    }

    public String getEventDependentVariable() {
        return eventDependentVariable;
    }

    public String getEventDependentVariableValue() {
        return eventDependentVariableValue;
    }
}
