/*
 * Holds one error entry with an id, an ordinal, a message text and an Integer type code;
 * EventCrfUpdateBean carries a list of these. Jackson ignores unknown keys, and every field is a
 * nullable type, so absent keys stay null rather than zero.
 */
package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.briravik.android.annotation.ApiModelProperty;

/**
 * EventCrf Error Message Model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class EventCrfErrorMessage {
    private String id;
    private Integer ordinal;
    private String message;
    @ApiModelProperty(value = "错误类型，0 一般逻辑错误 1 修改留痕错误")
    private Integer type;

    public void setId(final String id) {
        this.id = id;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setOrdinal(final Integer ordinal) {
        this.ordinal = ordinal;
    }

    public void setType(final Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public Integer getOrdinal() {
        return ordinal;
    }

    public String getMessage() {
        return message;
    }
}
