/*
 * Carries one stored value of a form field for a subject. It links to its response record and form
 * revision by id, and it embeds the field definition itself. Jackson skips unknown JSON properties
 * instead of failing. The ApiModel annotation gives it the model name CrfFieldDataManageVO.
 */
package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.briravik.android.annotation.ApiModel;
import com.briravik.android.annotation.ApiModelProperty;

@ApiModel("CrfFieldDataManageVO")
@JsonIgnoreProperties(ignoreUnknown = true)
public final class CrfFieldData {

    private String id;
    private String subjectId;

    @ApiModelProperty("当前 Response(EventCrf) 的 uid")
    private String eventCrfId;

    @ApiModelProperty("当前CRF的版本 uuid")
    private String crfId;

    /**
     * The whole CrfField definition is embedded here, not just its id.
     */
    private CrfField crfField;
    private Integer ordinal;
    /**
     * The value is kept as a String whatever the field's data type is. No parsing or checking
     * happens here.
     */
    private String value;

    public void setId(String id) {
        this.id = id;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setEventCrfId(String eventCrfId) {
        this.eventCrfId = eventCrfId;
    }

    public void setCrfId(String crfId) {
        this.crfId = crfId;
    }

    public void setCrfField(CrfField crfField) {
        this.crfField = crfField;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getEventCrfId() {
        return eventCrfId;
    }

    public String getCrfId() {
        return crfId;
    }

    public CrfField getCrfField() {
        return crfField;
    }

    public Integer getOrdinal() {
        return ordinal;
    }

    public String getValue() {
        return value;
    }
}
