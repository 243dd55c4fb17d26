/*
 * Selects recordings for a subject by a string type code. Jackson skips unknown properties on
 * read, and the class is Serializable.
 */
package com.briravik.android.ctms.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.briravik.android.annotation.ApiModelProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecordListDTO implements Serializable {

    @ApiModelProperty("可以传受试者ID")
    private String subjectId;
    /**
     * type starts as "1", so a new instance asks for phone-call recordings unless setType changes
     * it.
     */
    @ApiModelProperty("类型：0 自选录音； 1 电话录音")
    private String type = "1";

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getType() {
        return type;
    }
}
