/*
 * Pairs a visit id with a numeric status code; the status is a boxed Integer, so it is null until
 * set rather than 0.
 */
package com.briravik.android.ctms.model.dto;

public final class EventUpdateDTO {
    private String id;
    private Integer eventStatusId;

    public void setEventStatusId(Integer eventStatusId) {
        this.eventStatusId = eventStatusId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Integer getEventStatusId() {
        return eventStatusId;
    }
}
