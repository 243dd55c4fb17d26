/*
 * Describes a study for a list view: its name, principal investigator, sponsor, a code and a
 * numeric id. It is final and Serializable, and Jackson skips unknown JSON properties on read.
 */
package com.briravik.android.ctms.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.briravik.android.annotation.ApiModelProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class StudyIndexManageDTO implements Serializable {
    @ApiModelProperty("项目名称")
    private String name;
    @ApiModelProperty("pi")
    private String principalInvestigator;
    @ApiModelProperty("申办方")
    private String facilityName;


    private String code;
    /**
     * id is a primitive int, so it reads 0 until set and cannot hold null. An absent or null id in
     * JSON therefore shows up as 0 rather than as missing.
     */
    private int id;

    public void setCode(String code) {
        this.code = code;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrincipalInvestigator(String principalInvestigator) {
        this.principalInvestigator = principalInvestigator;
    }

    public String getName() {
        return name;
    }

    public String getPrincipalInvestigator() {
        return principalInvestigator;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public String getCode() {
        return code;
    }

    public int getId() {
        return id;
    }
}
