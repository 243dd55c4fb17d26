/*
 * Links a form to a visit and a site by their three string ids, with plain getters and setters and
 * no checks. Unlike EventAddDTO it carries no Jackson annotation, so the mapper's own settings
 * decide what happens to unknown properties.
 */
package com.briravik.android.ctms.model.dto;

import com.briravik.android.annotation.ApiModelProperty;

public final class EventCrfAddDTO {
    @ApiModelProperty("访视id")
    private String eventId;
    @ApiModelProperty("表单id")
    private String crfId;
    private String siteId;

    public void setCrfId(String crfId) {
        this.crfId = crfId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getCrfId() {
        return crfId;
    }

    public String getSiteId() {
        return siteId;
    }
}
