/*
 * Pairs a subject id with a form id as two plain strings with no defaults, so each stays null
 * until its setter runs. Jackson skips unknown JSON properties on read.
 */
package com.briravik.android.ctms.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.briravik.android.annotation.ApiModelProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CrfImagesListDTO {

    @ApiModelProperty("可以传受试者ID")
    private String subjectId;
    @ApiModelProperty("表单ID")
    private String crfId;

    public void setCrfId(String crfId) {
        this.crfId = crfId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getCrfId() {
        return crfId;
    }
}
