/*
 * Carries a user's profile as a mutable bean mapped by Jackson, with plain setters and getters for
 * each field. getMobile is the one getter that derives its value: it falls back to name when no
 * mobile is stored. Because Jackson serializes through getters, that fallback is also what gets
 * written out under mobile.
 */
package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.briravik.android.annotation.ApiModelProperty;

import org.apache.commons.lang3.StringUtils;

/**
 * Unknown JSON properties are skipped instead of making Jackson throw during deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class UserInfo {
    private String id;
    private String uuid;
    private String name;
    private String email;
    @ApiModelProperty("真实姓名")
    private String realName;
    @ApiModelProperty("单位")
    private String institution;
    @ApiModelProperty("主任医生")
    private String professional;
    @ApiModelProperty("科室")
    private String departmentName;
    @ApiModelProperty("头像")
    private String imageViewUrl;
    @ApiModelProperty("项目角色")
    private String roleName;
    private String role;
    /**
     * Boxed, so it stays null when the JSON omits it; callers must check for null before unboxing.
     */
    @ApiModelProperty("是否通过实名认证")
    private Integer isRealAuth;
    private String mobile;

    public void setDepartmentName(final String departmentName) {
        this.departmentName = departmentName;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setImageViewUrl(final String imageViewUrl) {
        this.imageViewUrl = imageViewUrl;
    }

    public void setInstitution(final String institution) {
        this.institution = institution;
    }

    public void setIsRealAuth(final Integer isRealAuth) {
        this.isRealAuth = isRealAuth;
    }

    /**
     * Stores the raw value; what getMobile returns may differ from it.
     */
    public void setMobile(final String mobile) {
        this.mobile = mobile;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setProfessional(final String professional) {
        this.professional = professional;
    }

    public void setRealName(final String realName) {
        this.realName = realName;
    }

    public void setRole(final String role) {
        this.role = role;
    }

    public void setRoleName(final String roleName) {
        this.roleName = roleName;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getRealName() {
        return realName;
    }

    public String getInstitution() {
        return institution;
    }

    public String getProfessional() {
        return professional;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getImageViewUrl() {
        return imageViewUrl;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRole() {
        return role;
    }

    public Integer getIsRealAuth() {
        return isRealAuth;
    }

    /**
     * StringUtils.isEmpty is true only for null and "", so a mobile of " " is returned unchanged.
     * A null or "" mobile returns name, which may itself be null.
     */
    public String getMobile() {
        return StringUtils.isEmpty(mobile) ? name : mobile;
    }
}
