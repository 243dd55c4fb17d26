/*
 * A mapped record for one event of a subject within a study, readable by Gson, Jackson and
 * fastjson, with its CRF entries and a link to its definition. EventContext.inject() sets the
 * definition link from the enclosing EventDefinition and walks the CRFs through
 * getEventCrfCombineds(). Apart from that lazy getter, every accessor just stores or returns a
 * field.
 */
package com.briravik.android.ctms.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.briravik.android.annotation.ApiModelProperty;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Jackson ignores unknown JSON keys rather than failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Event {
    @Expose
    @Since(1.0)
    @SerializedName("id")
    private String id;
    @Expose
    @Since(1.0)
    @SerializedName("name")
    private String name;
    @Expose
    @Since(1.0)
    @SerializedName("studyId")
    private String studyId;
    @Expose
    @Since(1.0)
    @SerializedName("subjectId")
    private String subjectId;
    @Expose
    @Since(1.0)
    @SerializedName("eventDefinitionId")
    private String eventDefinitionId;
    @Expose
    @Since(1.0)
    @SerializedName("seq")
    private Integer seq;
    /**
     * This code is kept apart from eventStatusId; the two are stored and returned independently,
     * and nothing here keeps them in step.
     */
    @Expose
    @Since(1.0)
    @SerializedName("statusId")
    private Integer statusId;
    @Expose
    @Since(1.0)
    @SerializedName("eventStatusId")
    @ApiModelProperty("访视状态 状态 1=未开始, 2=数据准备中, 3=编辑中, 4=已停止, 5=已跳过, 6=已完成, 7=已签名, 8=已锁定")
    private Integer eventStatusId;
    /**
     * The Jackson patterns in this class have no timezone attribute, so the mapper's default zone
     * applies when values are written or read. A string that does not fit the pattern fails to
     * parse.
     */
    @Expose
    @Since(1.0)
    @SerializedName("createdTime")
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Timestamp createdTime;
    /**
     * This pattern stops at seconds, so Jackson does not write any fractional part of the
     * Timestamp.
     */
    @Expose
    @Since(1.0)
    @SerializedName("updatedTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Timestamp updatedTime;
    @Expose
    @Since(1.0)
    @SerializedName("ownerId")
    private String ownerId;
    @Expose
    @Since(1.0)
    @SerializedName("updatedBy")
    private String updatedBy;
    /**
     * java.sql.Date holds a day only, and the date-only pattern writes and reads it as year, month
     * and day.
     */
    @Expose
    @Since(1.0)
    @SerializedName("startDate")
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date startDate;
    @Expose
    @Since(1.0)
    @SerializedName("endDate")
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date endDate;

    /**
     * This list is null after deserialization when the key is absent. getEventCrfs() returns it as
     * is, while getEventCrfCombineds() replaces null with an empty list.
     */
    @Expose
    @Since(1.0)
    @SerializedName("eventCrfs")
    private List<EventCrfCombined> eventCrfs;

    /**
     * Jackson and fastjson leave this field out in both directions, but Gson still maps it.
     * EventContext's parcel goes through fastjson, so after unparceling this field is null until
     * EventContext.inject() sets it to the definition whose event list holds this event.
     */
    @JsonIgnore
    @JSONField(serialize = false, deserialize = false)
    @Expose
    @Since(1.0)
    @SerializedName("eventDefinition")
    private EventDefinition eventDefinition;

    public void setCreatedTime(final Timestamp createdTime) {
        this.createdTime = createdTime;
    }

    public void setEndDate(final Date endDate) {
        this.endDate = endDate;
    }

    public void setEventCrfs(final List<EventCrfCombined> eventCrfs) {
        this.eventCrfs = eventCrfs;
    }

    /**
     * EventContext.inject() calls this only when the current value is null, so a definition set
     * earlier is kept.
     */
    public void setEventDefinition(final EventDefinition eventDefinition) {
        this.eventDefinition = eventDefinition;
    }

    public void setEventDefinitionId(final String eventDefinitionId) {
        this.eventDefinitionId = eventDefinitionId;
    }

    public void setEventStatusId(final Integer eventStatusId) {
        this.eventStatusId = eventStatusId;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setOwnerId(final String ownerId) {
        this.ownerId = ownerId;
    }

    public void setSeq(final Integer seq) {
        this.seq = seq;
    }

    public void setStartDate(final Date startDate) {
        this.startDate = startDate;
    }

    public void setStatusId(final Integer statusId) {
        this.statusId = statusId;
    }

    public void setStudyId(final String studyId) {
        this.studyId = studyId;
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

    public String getId() {
        return this.id;
    }

    public String getStudyId() {
        return this.studyId;
    }

    public String getSubjectId() {
        return this.subjectId;
    }

    public Integer getSeq() {
        return this.seq;
    }

    public Integer getStatusId() {
        return this.statusId;
    }

    public Integer getEventStatusId() {
        return this.eventStatusId;
    }

    public Timestamp getCreatedTime() {
        return this.createdTime;
    }

    public Timestamp getUpdatedTime() {
        return this.updatedTime;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public String getUpdatedBy() {
        return this.updatedBy;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public String getEventDefinitionId() {
        return this.eventDefinitionId;
    }

    public List<EventCrfCombined> getEventCrfs() {
        return this.eventCrfs;
    }

    public String getName() {
        return this.name;
    }

    public EventDefinition getEventDefinition() {
        return this.eventDefinition;
    }

    /**
     * On the first call with no list set, this creates and stores an empty list with room for 30.
     * Callers can then iterate or add without a null check, and what they add stays on this event;
     * getEventCrfs() may still return null before this runs.
     */
    public List<EventCrfCombined> getEventCrfCombineds() {
        if (this.eventCrfs == null) {
            this.eventCrfs = new ArrayList<>(30);
        }
        return this.eventCrfs;
    }
}
