/*
 * Holds the fields for adding one subject: a code, a name, the owning site id and a unique
 * identifier. Each is a plain string with a setter and getter, with no validation and no default,
 * so any field not set stays null.
 */
package com.briravik.android.ctms.model.dto;

import com.briravik.android.annotation.ApiModelProperty;

/**
 * Declared final, so no subclass can add fields to this request shape.
 */
public final class SubjectAddDTO {

    @ApiModelProperty("受试者CODE")
    private String code;

    @ApiModelProperty("受试者姓名")
    private String name;

    @ApiModelProperty("分中心ID")
    private String siteId;

    @ApiModelProperty("唯一编码 按配置查找")
    private String uniqueIdentifier;

    public void setCode(final String code) {
        this.code = code;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setSiteId(final String siteId) {
        this.siteId = siteId;
    }

    public void setUniqueIdentifier(final String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public String getUniqueIdentifier() {
        return this.uniqueIdentifier;
    }

    public String getSiteId() {
        return this.siteId;
    }
}
