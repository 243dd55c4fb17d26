/*
 * Groups a subject id and a site id with two phone numbers, the subject's and the current user's.
 * All four are plain strings that are set and read without validation. Unlike several neighbouring
 * classes, it has no Jackson ignoreUnknown setting and is not Serializable.
 */
package com.briravik.android.ctms.model.dto;

import com.briravik.android.annotation.ApiModelProperty;

public class CallPhoneToSubjectDTO {

    private String subjectId;
    private String siteId;
    @ApiModelProperty("受试者电话")
    private String subjectPhone;
    @ApiModelProperty("当前用户电话")
    private String userPhone;

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectPhone(String subjectPhone) {
        this.subjectPhone = subjectPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getSubjectPhone() {
        return subjectPhone;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSiteId() {
        return siteId;
    }
}
