/*
 * Describes one note attached to a record. It holds an entity type and id; type, resolution and
 * review status codes; text; assignment and thread ids; timestamps; and optional embedded copies
 * of the related field data, field, response, event and subject. Jackson skips unknown properties.
 * Every accessor only reads or writes its field, and nothing here checks that the ids and the
 * embedded objects agree.
 */
package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.briravik.android.annotation.ApiModelProperty;

import java.sql.Timestamp;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class DiscrepancyNote {

    private String id;

    /**
     * These codes are plain Integers, not enums. A value outside the listed ones is stored as
     * received, and null means the key was absent.
     */
    @ApiModelProperty("数据实体类型, 1 = subject, 2 = event, 3 = eventCrf, 4 = crfFieldData")
    private Integer entityTypeId;

    @ApiModelProperty("不一致说明类型，DiscrepancyNoteType: 1 - Failed Validation Check, 2 - Annotation, 3 - Query, 4 - Reason For Change")
    private Integer typeId;

    @ApiModelProperty("解决状态，ResolutionStatus, 1 - New, 2 - Updated, 3 - Proposed, 4 - Closed, 5 - Not Applicable")
    private Integer resolutionStatusId;

    @ApiModelProperty("审核状态，Status, 1 - 已审核, 4 - 待审核, 5 - 已忽略")
    private Integer statusId;
    private Integer ordinal;
    private String entityId;
    private String columnName;
    private String value;
    private String detailedNotes;
    private String assignedBy;
    private String ownerId;
    private String assignedTo;
    private String threadId;

    private String subjectId;
    private String eventCrfId;
    /**
     * Unlike Crf's timestamps, no time zone is given, so Jackson formats these in its default
     * zone: UTC unless the mapper is configured otherwise.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Timestamp createdTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Timestamp updatedTime;

    /**
     * These embedded objects are separate from the id fields above. Either may be null, and
     * setting one does not update the other.
     */
    private CrfFieldData crfFieldData;
    private CrfField crfField;
    private EventCrf eventCrf;
    private Event event;
    private Subject subject;

    /**
     * Setters store references, so an object passed in is shared, not copied.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setAssignedBy(String assignedBy) {
        this.assignedBy = assignedBy;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setCreatedTime(Timestamp createdTime) {
        this.createdTime = createdTime;
    }

    public void setCrfField(CrfField crfField) {
        this.crfField = crfField;
    }

    public void setCrfFieldData(CrfFieldData crfFieldData) {
        this.crfFieldData = crfFieldData;
    }

    public void setDetailedNotes(String detailedNotes) {
        this.detailedNotes = detailedNotes;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setEntityTypeId(Integer entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setEventCrf(EventCrf eventCrf) {
        this.eventCrf = eventCrf;
    }

    public void setEventCrfId(String eventCrfId) {
        this.eventCrfId = eventCrfId;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setResolutionStatusId(Integer resolutionStatusId) {
        this.resolutionStatusId = resolutionStatusId;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public void setUpdatedTime(Timestamp updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Getters return the stored objects, so changing a returned embedded object also changes what
     * this note holds.
     */
    public String getId() {
        return id;
    }

    public Integer getEntityTypeId() {
        return entityTypeId;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public Integer getResolutionStatusId() {
        return resolutionStatusId;
    }

    public String getEntityId() {
        return entityId;
    }

    public Integer getOrdinal() {
        return ordinal;
    }

    public String getEventCrfId() {
        return eventCrfId;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getValue() {
        return value;
    }

    public String getDetailedNotes() {
        return detailedNotes;
    }

    public String getAssignedBy() {
        return assignedBy;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public Timestamp getCreatedTime() {
        return createdTime;
    }

    public Timestamp getUpdatedTime() {
        return updatedTime;
    }

    public CrfFieldData getCrfFieldData() {
        return crfFieldData;
    }

    public CrfField getCrfField() {
        return crfField;
    }

    public EventCrf getEventCrf() {
        return eventCrf;
    }

    public Event getEvent() {
        return event;
    }

    public Subject getSubject() {
        return subject;
    }

    public Integer getStatusId() {
        return statusId;
    }
}
