/*
 * Names a subject and a visit definition, plus an ordinal, for adding a visit. Jackson skips
 * unknown JSON properties when reading it.
 */
package com.briravik.android.ctms.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.briravik.android.annotation.ApiModelProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class EventAddDTO {
    @ApiModelProperty("受试者id")
    private String subjectId;
    @ApiModelProperty("访视编号")
    private String eventDefinitionId;
    /**
     * ordinal is a boxed Integer with no default, so it stays null until set, which a reader can
     * tell apart from an explicit 0.
     */
    private Integer ordinal;

    public void setEventDefinitionId(String eventDefinitionId) {
        this.eventDefinitionId = eventDefinitionId;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getEventDefinitionId() {
        return eventDefinitionId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public Integer getOrdinal() {
        return ordinal;
    }
}
