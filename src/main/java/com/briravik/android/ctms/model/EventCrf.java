/*
 * A mapped record for one CRF entry of an event, readable by Gson and Jackson. It holds subject,
 * event and definition CRF ids, several integer status codes, entry, completion and validator
 * data, audit stamps and two permission flags. Every accessor only stores or returns its field;
 * nothing here checks ids, derives one status from another or keeps timestamps in order. Jackson
 * ignores unknown keys, and Gson sees each field from version 1.0 under its own name.
 */
package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.sql.Date;
import java.sql.Timestamp;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class EventCrf {

    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "id")
    private String id;
    /**
     * The subject is carried as a plain id string; this class holds no Subject object.
     */
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "subjectId")
    private String subjectId;
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "eventId")
    private String eventId;
    /**
     * Only the id is stored; this class keeps no reference to the definition CRF object itself.
     */
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "eventDefinitionCrfId")
    private String eventDefinitionCrfId;
    /**
     * The status fields are boxed Integer codes, so an absent key leaves null. Nothing in this
     * class interprets their values.
     */
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "electronicSignatureStatus")
    private Integer electronicSignatureStatus;
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "sdvStatus")
    private Integer sdvStatus;
    /**
     * statusId and eventCrfStatusId are independent; setting one does not touch the other.
     */
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "statusId")
    private Integer statusId;
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "eventCrfStatusId")
    private Integer eventCrfStatusId;
    /**
     * revision and modified are plain Integer values that no method here increments or compares.
     */
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "revision")
    private Integer revision;
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "modified")
    private Integer modified;

    /**
     * A date only: the pattern has no time part and java.sql.Date carries none. Jackson uses the
     * mapper's default zone because no timezone is given.
     */
    @Expose
    @JsonFormat(pattern = "yyyy-MM-dd")
    @Since(value = 1.0)
    @SerializedName(value = "dateInterviewed")
    private Date dateInterviewed; // 录入日期
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "interviewerName")
    private String interviewerName; // 录入姓名
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "completionStatusId")
    private Integer completionStatusId; // 录入状态 填写状态
    /**
     * Jackson writes and reads this to whole seconds, and a string in any other shape fails to
     * parse.
     */
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "completedTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Timestamp completedTime; // 完成时间
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "validatorId")
    private Integer validatorId; // 稽核信息 稽核Id
    /**
     * validateTime and validateCompletedTime are separate stamps, and nothing here requires the
     * second to follow the first.
     */
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "validateTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Timestamp validateTime; // 稽核信息 稽核时间
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "validateCompletedTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Timestamp validateCompletedTime; // 稽核信息 稽核完成时间
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "validatorAnnotations")
    private String validatorAnnotations; // 稽核信息 注解
    /**
     * A free string beside the validator annotations, which nothing here parses.
     */
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "validateString")
    private String validateString;
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "ownerId")
    private String ownerId;
    /**
     * Callers set createdTime and updatedTime; no method here stamps the current time.
     */
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "createdTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Timestamp createdTime;
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "updatedTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Timestamp updatedTime;
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "updatedBy")
    private String updatedBy;
    /**
     * Kept apart from updatedBy, and each is changed only through its own setter.
     */
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "sdvUpdatedBy")
    private String sdvUpdatedBy;

    /**
     * Both flags start as false when the object is built through the no-argument constructor,
     * which Gson and Jackson both use here, so a missing key means no permission. An explicit JSON
     * null, or null passed to a setter, still stores null, and unboxing the getter's result then
     * throws NullPointerException.
     */
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "canEdit")
    private Boolean canEdit = false;
    @Expose
    @Since(value = 1.0)
    @SerializedName(value = "canAudit")
    private Boolean canAudit = false;

    public void setCanAudit(final Boolean canAudit) {
        this.canAudit = canAudit;
    }

    public void setCanEdit(final Boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setCompletedTime(final Timestamp completedTime) {
        this.completedTime = completedTime;
    }

    public void setCompletionStatusId(final Integer completionStatusId) {
        this.completionStatusId = completionStatusId;
    }

    public void setCreatedTime(final Timestamp createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Stores the given Date reference as is, so later changes to that object show up here.
     */
    public void setDateInterviewed(final Date dateInterviewed) {
        this.dateInterviewed = dateInterviewed;
    }

    public void setElectronicSignatureStatus(final Integer electronicSignatureStatus) {
        this.electronicSignatureStatus = electronicSignatureStatus;
    }

    public void setEventCrfStatusId(final Integer eventCrfStatusId) {
        this.eventCrfStatusId = eventCrfStatusId;
    }

    public void setEventDefinitionCrfId(final String eventDefinitionCrfId) {
        this.eventDefinitionCrfId = eventDefinitionCrfId;
    }

    public void setEventId(final String eventId) {
        this.eventId = eventId;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setInterviewerName(final String interviewerName) {
        this.interviewerName = interviewerName;
    }

    public void setModified(final Integer modified) {
        this.modified = modified;
    }

    public void setOwnerId(final String ownerId) {
        this.ownerId = ownerId;
    }

    public void setRevision(final Integer revision) {
        this.revision = revision;
    }

    public void setSdvStatus(final Integer sdvStatus) {
        this.sdvStatus = sdvStatus;
    }

    public void setSdvUpdatedBy(final String sdvUpdatedBy) {
        this.sdvUpdatedBy = sdvUpdatedBy;
    }

    public void setStatusId(final Integer statusId) {
        this.statusId = statusId;
    }

    public void setSubjectId(final String subjectId) {
        this.subjectId = subjectId;
    }

    public void setUpdatedBy(final String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedTime(final Timestamp updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setValidateCompletedTime(final Timestamp validateCompletedTime) {
        this.validateCompletedTime = validateCompletedTime;
    }

    public void setValidateString(final String validateString) {
        this.validateString = validateString;
    }

    public void setValidateTime(final Timestamp validateTime) {
        this.validateTime = validateTime;
    }

    public void setValidatorAnnotations(final String validatorAnnotations) {
        this.validatorAnnotations = validatorAnnotations;
    }

    public void setValidatorId(final Integer validatorId) {
        this.validatorId = validatorId;
    }

    public String getId() {
        return this.id;
    }

    public Date getDateInterviewed() {
        return this.dateInterviewed;
    }

    public String getInterviewerName() {
        return this.interviewerName;
    }

    public Integer getCompletionStatusId() {
        return this.completionStatusId;
    }

    public Integer getStatusId() {
        return this.statusId;
    }

    /**
     * Returns the stored Timestamp object itself, so a caller that changes it with setTime also
     * changes this record.
     */
    public Timestamp getCompletedTime() {
        return this.completedTime;
    }

    public Integer getValidatorId() {
        return this.validatorId;
    }

    public Timestamp getValidateTime() {
        return this.validateTime;
    }

    public Timestamp getValidateCompletedTime() {
        return this.validateCompletedTime;
    }

    public String getValidatorAnnotations() {
        return this.validatorAnnotations;
    }

    public String getValidateString() {
        return this.validateString;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public Timestamp getCreatedTime() {
        return this.createdTime;
    }

    public String getSubjectId() {
        return this.subjectId;
    }

    public Timestamp getUpdatedTime() {
        return this.updatedTime;
    }

    public String getUpdatedBy() {
        return this.updatedBy;
    }

    public Integer getElectronicSignatureStatus() {
        return this.electronicSignatureStatus;
    }

    public Integer getSdvStatus() {
        return this.sdvStatus;
    }

    public String getSdvUpdatedBy() {
        return this.sdvUpdatedBy;
    }

    public String getEventId() {
        return this.eventId;
    }

    public Integer getEventCrfStatusId() {
        return this.eventCrfStatusId;
    }

    public Integer getRevision() {
        return this.revision;
    }

    public Integer getModified() {
        return this.modified;
    }

    /**
     * Can return null as well as true or false, so compare with Boolean.TRUE.equals(...) before
     * branching.
     */
    public Boolean getCanEdit() {
        return this.canEdit;
    }

    public Boolean getCanAudit() {
        return this.canAudit;
    }

    public String getEventDefinitionCrfId() {
        return this.eventDefinitionCrfId;
    }
}
