/*
 * Query object that names the one subject whose phone entries are wanted.
 */
package com.briravik.android.ctms.model.dto;

public class SubjectPhoneListDTO {

    private String subjectId;

    public void setSubjectId(final String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectId() {
        return this.subjectId;
    }
}
