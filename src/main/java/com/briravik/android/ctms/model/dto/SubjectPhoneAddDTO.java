/*
 * Request body for adding a contact phone to a subject: the number, the contact's relation to the
 * subject, a free-text note and the owning subject's id. All four are plain strings with no
 * checks, and unset ones stay null.
 */
package com.briravik.android.ctms.model.dto;

import com.briravik.android.annotation.ApiModelProperty;

public class SubjectPhoneAddDTO {

    /**
     * No annotation and no format check, so any string, including an empty one, is accepted as the
     * number.
     */
    private String phone;
    @ApiModelProperty("与受试者的关系")
    private String relation;
    @ApiModelProperty("备注")
    private String description;
    private String subjectId;

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public void setRelation(final String relation) {
        this.relation = relation;
    }

    public void setSubjectId(final String subjectId) {
        this.subjectId = subjectId;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getSubjectId() {
        return this.subjectId;
    }

    public String getRelation() {
        return this.relation;
    }

    public String getDescription() {
        return this.description;
    }
}
