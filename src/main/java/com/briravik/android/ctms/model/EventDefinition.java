/*
 * Describes one event definition with its identifiers, numeric and text settings such as offset
 * and the window fields, ordering, signing and status codes, and timestamps. It also holds child
 * lists of EventDefinitionCrf and Event records and integer annotations. Gson maps fields by their
 * @SerializedName keys, while Jackson goes through the accessors and ignores unknown keys. The
 * three list getters create an empty list on first access, so callers can iterate or add without
 * null checks, and their additions land in this object.
 */
package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class EventDefinition implements Serializable {

    @SerializedName(value = "id")
    @Expose
    @Since(1.0)
    private String id;
    @SerializedName(value = "studyId")
    @Expose
    @Since(1.0)
    private String studyId;
    @SerializedName(value = "protocolRevisionId")
    @Expose
    @Since(1.0)
    private String protocolRevisionId;
    @SerializedName(value = "name")
    @Expose
    @Since(1.0)
    private String name;
    @SerializedName(value = "code")
    @Expose
    @Since(1.0)
    private String code;
    @SerializedName(value = "timeUnit")
    @Expose
    @Since(1.0)
    private String timeUnit;
    /**
     * Offset and the window numbers are nullable wrappers: a missing key leaves null, and unboxing
     * that into an int throws NullPointerException.
     */
    @SerializedName(value = "offset")
    @Expose
    @Since(1.0)
    private Integer offset;
    @SerializedName(value = "window0")
    @Expose
    @Since(1.0)
    private Integer window0;
    @SerializedName(value = "window1")
    @Expose
    @Since(1.0)
    private Integer window1;
    @SerializedName(value = "window")
    @Expose
    @Since(1.0)
    private String window;
    @SerializedName(value = "ordinal")
    @Expose
    @Since(1.0)
    private Integer ordinal;
    @SerializedName(value = "signStudyRoleId")
    @Expose
    @Since(1.0)
    private String signStudyRoleId;
    @SerializedName(value = "signAfterAllPlans")
    @Expose
    @Since(1.0)
    private Integer signAfterAllPlans;
    @SerializedName(value = "allowFollowCrc")
    @Expose
    @Since(1.0)
    private Integer allowFollowCrc;
    @SerializedName(value = "statusId")
    @Expose
    @Since(1.0)
    private Integer statusId;
    @SerializedName(value = "variable")
    @Expose
    @Since(1.0)
    private String variable;
    @SerializedName(value = "type")
    @Expose
    @Since(1.0)
    private Integer type;
    @JsonFormat(pattern = "yyyy-MM-dd")
    @SerializedName(value = "updatedTime")
    @Expose
    @Since(1.0)
    private Date updatedTime;
    @JsonFormat(pattern = "yyyy-MM-dd")
    @SerializedName(value = "createdTime")
    @Expose
    @Since(1.0)
    private Date createdTime;
    @SerializedName(value = "repeated")
    @Expose
    @Since(1.0)
    private Integer repeated;
    @SerializedName(value = "referenceUuid")
    @Expose
    @Since(1.0)
    private String referenceUuid;
    @SerializedName(value = "eventDefinitionCrfs")
    @Expose
    @Since(1.0)
    private List<EventDefinitionCrf> eventDefinitionCrfs;
    @SerializedName("events")
    @Expose
    @Since(1.0)
    private List<Event> events;
    @SerializedName(value = "annotations")
    @Expose
    @Since(1.0)
    private List<Integer> annotations;


    public void setAllowFollowCrc(final Integer allowFollowCrc) {
        this.allowFollowCrc = allowFollowCrc;
    }

    public void setAnnotations(final List<Integer> annotations) {
        this.annotations = annotations;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setCreatedTime(final Date createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * The list is stored as given, not copied; passing null makes the next getEventDefinitionCrfs
     * call create a fresh empty list.
     */
    public void setEventDefinitionCrfs(final List<EventDefinitionCrf> eventDefinitionCrfs) {
        this.eventDefinitionCrfs = eventDefinitionCrfs;
    }

    public void setEvents(final List<Event> events) {
        this.events = events;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setOffset(final Integer offset) {
        this.offset = offset;
    }

    public void setOrdinal(final Integer ordinal) {
        this.ordinal = ordinal;
    }

    public void setProtocolRevisionId(final String protocolRevisionId) {
        this.protocolRevisionId = protocolRevisionId;
    }

    public void setReferenceUuid(final String referenceUuid) {
        this.referenceUuid = referenceUuid;
    }

    public void setRepeated(final Integer repeated) {
        this.repeated = repeated;
    }

    public void setSignAfterAllPlans(final Integer signAfterAllPlans) {
        this.signAfterAllPlans = signAfterAllPlans;
    }

    public void setSignStudyRoleId(final String signStudyRoleId) {
        this.signStudyRoleId = signStudyRoleId;
    }

    public void setStatusId(final Integer statusId) {
        this.statusId = statusId;
    }

    public void setStudyId(final String studyId) {
        this.studyId = studyId;
    }

    public void setTimeUnit(final String timeUnit) {
        this.timeUnit = timeUnit;
    }

    public void setType(final Integer type) {
        this.type = type;
    }

    public void setUpdatedTime(final Date updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setVariable(final String variable) {
        this.variable = variable;
    }

    public void setWindow(final String window) {
        this.window = window;
    }

    public void setWindow0(final Integer window0) {
        this.window0 = window0;
    }

    public void setWindow1(final Integer window1) {
        this.window1 = window1;
    }

    public String getId() {
        return id;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getProtocolRevisionId() {
        return protocolRevisionId;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    /**
     * Returns the wrapper unchanged; unlike EventDefinitionCrf.getRestrictOwnership, no null
     * default is applied.
     */
    public Integer getOffset() {
        return offset;
    }

    public Integer getWindow0() {
        return window0;
    }

    public Integer getWindow1() {
        return window1;
    }

    public String getWindow() {
        return window;
    }

    public Integer getOrdinal() {
        return ordinal;
    }

    public String getSignStudyRoleId() {
        return signStudyRoleId;
    }

    public Integer getSignAfterAllPlans() {
        return signAfterAllPlans;
    }

    public Integer getAllowFollowCrc() {
        return allowFollowCrc;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public String getVariable() {
        return variable;
    }

    public Integer getType() {
        return type;
    }

    public Date getUpdatedTime() {
        return updatedTime;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public Integer getRepeated() {
        return repeated;
    }

    public String getReferenceUuid() {
        return referenceUuid;
    }

    /**
     * Replaces a null field with a mutable ArrayList and returns the live list, so additions by
     * the caller change this object; 30 is only the initial capacity, not a limit. Jackson
     * serializes through this getter, so it writes an empty list rather than null even when
     * nothing was set.
     */
    public List<EventDefinitionCrf> getEventDefinitionCrfs() {
        if (eventDefinitionCrfs == null) {
            eventDefinitionCrfs = new ArrayList<>(30);
        }
        return eventDefinitionCrfs;
    }

    /**
     * Same lazy creation with an initial capacity of 10; the returned list is the stored one, not
     * a copy.
     */
    public List<Event> getEvents() {
        if (events == null) {
            events = new ArrayList<>(10);
        }
        return events;
    }

    /**
     * Same lazy creation; EventDefinitionCrf keeps its own annotations list with the same
     * behaviour.
     */
    public List<Integer> getAnnotations() {
        if (annotations == null) {
            annotations = new ArrayList<>();
        }
        return annotations;
    }

}
