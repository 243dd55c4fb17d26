/*
 * Holds optional filters for listing discrepancy notes: four id strings for the subject, event
 * form, form field and field data, three numeric codes for note type, entity type and resolution
 * status, and a threadOnly switch. Every filter except threadOnly starts as null. The class checks
 * nothing, and its annotations mark the ids as allowed to be empty.
 */
package com.briravik.android.ctms.model.dto;

import com.briravik.android.annotation.ApiModel;
import com.briravik.android.annotation.ApiModelProperty;

@ApiModel("DiscrepancyNoteIndexDTO")
public final class DiscrepancyNoteIndexDTO {
    @ApiModelProperty("受试者uuid, 可以为空")
    private String subjectId;
    @ApiModelProperty("EventCrf uuid, 可以为空")
    private String eventCrfId;
    @ApiModelProperty("CrfField uuid, 可以为空")
    private String crfFieldId;
    @ApiModelProperty("CrfFieldData uuid, 可以为空")
    private String crfFieldDataId;
    @ApiModelProperty("质询类型 1 - Failed Validation Check, 2 - Annotation, 3 - Query, 4 - Reason For Change")
    private Integer typeId;
    @ApiModelProperty("质询对象类型 1 subject, 2 event, 3 eventcrf 4 data")
    private Integer entityTypeId;
    @ApiModelProperty("解决方案类型 1 new 2 updated 3 Proposed 4 closed 5 Not Applicable")
    private Integer resolutionStatusId;
    /**
     * threadOnly defaults to 0 and takes 1 or 0 as an Integer rather than a boolean, so the setter
     * accepts other numbers and null without complaint; a fresh instance carries 0.
     */
    @ApiModelProperty("threadOnly 1 是 0 否")
    private Integer threadOnly = 0;

    public void setCrfFieldDataId(String crfFieldDataId) {
        this.crfFieldDataId = crfFieldDataId;
    }

    public void setCrfFieldId(String crfFieldId) {
        this.crfFieldId = crfFieldId;
    }

    public void setEntityTypeId(Integer entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public void setEventCrfId(String eventCrfId) {
        this.eventCrfId = eventCrfId;
    }

    public void setResolutionStatusId(Integer resolutionStatusId) {
        this.resolutionStatusId = resolutionStatusId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setThreadOnly(Integer threadOnly) {
        this.threadOnly = threadOnly;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getEventCrfId() {
        return eventCrfId;
    }

    public String getCrfFieldId() {
        return crfFieldId;
    }

    public String getCrfFieldDataId() {
        return crfFieldDataId;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public Integer getEntityTypeId() {
        return entityTypeId;
    }

    public Integer getResolutionStatusId() {
        return resolutionStatusId;
    }

    public Integer getThreadOnly() {
        return threadOnly;
    }
}
