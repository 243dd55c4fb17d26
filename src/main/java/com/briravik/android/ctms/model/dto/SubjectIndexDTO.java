/*
 * Carries the criteria for searching subject lists, plus display values such as the supervisor
 * name, owner, visit plan and last sync time. Every field is a nullable string, Integer or
 * Timestamp with a plain setter and getter, and none gets a default, so any criterion left unset
 * reads as null. Going by their annotations, ownerId and subjectManage work as presence flags:
 * their content does not matter, only whether a non-empty value was sent. So callers should test
 * these for emptiness rather than compare them to a set value.
 */
package com.briravik.android.ctms.model.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.briravik.android.annotation.ApiModel;
import com.briravik.android.annotation.ApiModelProperty;

import java.sql.Timestamp;

@ApiModel
public final class SubjectIndexDTO {

    @ApiModelProperty("主管name")
    private String chargeName;

    @ApiModelProperty("访视计划id")
    private String eventDefinitionId;

    /**
     * Boxed Integer, so it can stay null when unset. The setter accepts any number, including ones
     * outside the annotated codes 1 to 8.
     */
    @ApiModelProperty("访视计划状态 状态 1=未开始, 2=数据准备中, 3=编辑中, 4=已停止, 5=已跳过, 6=已完成, 7=已签名, 8=已锁定")
    private Integer eventStatusId;

    /**
     * Jackson writes and parses this timestamp as text in the given pattern, to whole seconds. The
     * pattern names no time zone, so Jackson's configured zone decides the wall-clock value.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Timestamp lastSyncTime;

    @ApiModelProperty("所属人")
    private String owner;

    @ApiModelProperty("什么都不传就是分中心的受试者，传了就是自己的受试者， 值随便传一个不为空的就行")
    private String ownerId;

    /**
     * This class assigns no default here, so a request that omits range carries null.
     */
    @ApiModelProperty("搜索范围， 默认是自己的受试者")
    private String range;

    @ApiModelProperty("分中心名字或code 不传搜索当前分中心的受试者，传了就按传的值")
    private String siteCode;

    @ApiModelProperty("分中心ID")
    private String siteId;

    @ApiModelProperty("受试者编号")
    private String subjectCode;

    @ApiModelProperty("受试者姓名")
    private String subjectName;

    @ApiModelProperty("是否为受试者管理页面（什么都不传就是别的，传了就是受试者管理页面，值随便传一个不为空的就行）")
    private String subjectManage;

    /**
     * The public no-argument constructor lets Jackson create the object first and then fill it
     * through the setters.
     */
    public SubjectIndexDTO() {
    }

    public void setChargeName(final String chargeName) {
        this.chargeName = chargeName;
    }

    public void setEventDefinitionId(final String eventDefinitionId) {
        this.eventDefinitionId = eventDefinitionId;
    }

    public void setEventStatusId(final Integer eventStatusId) {
        this.eventStatusId = eventStatusId;
    }

    public void setLastSyncTime(final Timestamp lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setOwner(final String owner) {
        this.owner = owner;
    }

    public void setOwnerId(final String ownerId) {
        this.ownerId = ownerId;
    }

    public void setRange(final String range) {
        this.range = range;
    }

    public void setSiteCode(final String siteCode) {
        this.siteCode = siteCode;
    }

    public void setSiteId(final String siteId) {
        this.siteId = siteId;
    }

    public void setSubjectCode(final String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public void setSubjectManage(final String subjectManage) {
        this.subjectManage = subjectManage;
    }

    public void setSubjectName(final String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * The getters use standard bean names, so Jackson exposes each field under its own name.
     */
    public Timestamp getLastSyncTime() {
        return this.lastSyncTime;
    }

    public String getOwner() {
        return this.owner;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public String getSiteCode() {
        return this.siteCode;
    }

    public String getSiteId() {
        return this.siteId;
    }

    public String getSubjectCode() {
        return this.subjectCode;
    }

    public String getSubjectName() {
        return this.subjectName;
    }

    public String getChargeName() {
        return this.chargeName;
    }

    public String getEventDefinitionId() {
        return this.eventDefinitionId;
    }

    public Integer getEventStatusId() {
        return this.eventStatusId;
    }

    public String getRange() {
        return this.range;
    }

    public String getSubjectManage() {
        return this.subjectManage;
    }
}
