/*
 * Wraps a single EventCrfSimple, reached through getEventCrf and setEventCrf; Jackson ignores any
 * other keys.
 */
package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventCrfUpdateData {
    private EventCrfSimple EventCrf;

    public void setEventCrf(final EventCrfSimple EventCrf) {
        this.EventCrf = EventCrf;
    }

    public EventCrfSimple getEventCrf() {
        return EventCrf;
    }
}
