/*
 * Request object holding only an optional subject id. Jackson skips any unknown JSON properties
 * when reading it, rather than failing.
 */
package com.briravik.android.ctms.model.dto.cfms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.briravik.android.annotation.ApiModelProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CalledHistoryDTO {
    @ApiModelProperty("可以传受试者ID")
    private String subjectId;

    public void setSubjectId(final String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectId() {
        return this.subjectId;
    }
}
