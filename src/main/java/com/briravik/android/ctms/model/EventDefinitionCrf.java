/*
 * Describes how one CRF is attached to an event definition: the ids of the CRF and the definition,
 * a name, an ordinal, many Integer flag codes, null-value and expression strings, a submission
 * URL, timestamps and integer annotations. Three accessors go beyond plain get and set.
 * getRestrictOwnership substitutes 0 for a missing value, which EventCrfCombined.isAccessable
 * relies on when it compares with 1. getAnnotations creates an empty list on first access.
 * containsAnnotation tests membership in that list and reports failures to CrashReport.
 */
package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class EventDefinitionCrf implements Serializable {

    @SerializedName(value = "id")
    @Expose
    @Since(1.0)
    private String id;
    @SerializedName(value = "allowAnonymousSubmission")
    @Expose
    @Since(1.0)
    private Integer allowAnonymousSubmission;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @SerializedName(value = "createdTime")
    @Expose
    @Since(1.0)
    private Timestamp createdTime;
    @SerializedName(value = "crfId")
    @Expose
    @Since(1.0)
    private String crfId;
    @SerializedName(value = "decisionConditions")
    @Expose
    @Since(1.0)
    private Integer decisionConditions;
    @SerializedName(value = "doubleEntry")
    @Expose
    @Since(1.0)
    private Integer doubleEntry;
    @SerializedName(value = "electronicSignature")
    @Expose
    @Since(1.0)
    private Integer electronicSignature;
    @SerializedName(value = "eventDefinitionId")
    @Expose
    @Since(1.0)
    private String eventDefinitionId;
    @SerializedName(value = "expression")
    @Expose
    @Since(1.0)
    private String expression;
    @SerializedName(value = "hideCrf")
    @Expose
    @Since(1.0)
    private Integer hideCrf;

    @SerializedName(value = "name")
    @Expose
    @Since(1.0)
    private String name;
    @SerializedName(value = "nullValues")
    @Expose
    @Since(1.0)
    private String nullValues;
    @SerializedName(value = "ordinal")
    @Expose
    @Since(1.0)
    private Integer ordinal;
    @SerializedName(value = "participantForm")
    @Expose
    @Since(1.0)
    private Integer participantForm;
    @SerializedName(value = "referenceUuid")
    @Expose
    @Since(1.0)
    private String referenceUuid;
    @SerializedName(value = "requireAllTextFilled")
    @Expose
    @Since(1.0)
    private Integer requireAllTextFilled;
    @SerializedName(value = "requiredCrf")
    @Expose
    @Since(1.0)
    private Integer requiredCrf;
    @SerializedName(value = "sourceDataVerificationType")
    @Expose
    @Since(1.0)
    private Integer sourceDataVerificationType;
    @SerializedName(value = "submissionUrl")
    @Expose
    @Since(1.0)
    private String submissionUrl;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @SerializedName(value = "updatedTime")
    @Expose
    @Since(1.0)
    private Timestamp updatedTime;
    /**
     * May be null in the field; read it through getRestrictOwnership, which reports 0 instead.
     */
    @SerializedName(value = "restrictOwnership")
    @Expose
    @Since(1.0)
    private Integer restrictOwnership;
    @SerializedName(value = "annotations")
    @Expose
    @Since(1.0)
    private List<Integer> annotations;

    public void setAllowAnonymousSubmission(final Integer allowAnonymousSubmission) {
        this.allowAnonymousSubmission = allowAnonymousSubmission;
    }

    /**
     * Stores the list as given; passing null brings back both the lazy creation in getAnnotations
     * and the exception path in containsAnnotation.
     */
    public void setAnnotations(final List<Integer> annotations) {
        this.annotations = annotations;
    }

    public void setCreatedTime(final Timestamp createdTime) {
        this.createdTime = createdTime;
    }

    public void setCrfId(final String crfId) {
        this.crfId = crfId;
    }

    public void setDecisionConditions(final Integer decisionConditions) {
        this.decisionConditions = decisionConditions;
    }

    public void setDoubleEntry(final Integer doubleEntry) {
        this.doubleEntry = doubleEntry;
    }

    public void setElectronicSignature(final Integer electronicSignature) {
        this.electronicSignature = electronicSignature;
    }

    public void setEventDefinitionId(final String eventDefinitionId) {
        this.eventDefinitionId = eventDefinitionId;
    }

    public void setExpression(final String expression) {
        this.expression = expression;
    }

    public void setHideCrf(final Integer hideCrf) {
        this.hideCrf = hideCrf;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setNullValues(final String nullValues) {
        this.nullValues = nullValues;
    }

    public void setOrdinal(final Integer ordinal) {
        this.ordinal = ordinal;
    }

    public void setParticipantForm(final Integer participantForm) {
        this.participantForm = participantForm;
    }

    public void setReferenceUuid(final String referenceUuid) {
        this.referenceUuid = referenceUuid;
    }

    public void setRequireAllTextFilled(final Integer requireAllTextFilled) {
        this.requireAllTextFilled = requireAllTextFilled;
    }

    public void setRequiredCrf(final Integer requiredCrf) {
        this.requiredCrf = requiredCrf;
    }

    public void setRestrictOwnership(final Integer restrictOwnership) {
        this.restrictOwnership = restrictOwnership;
    }

    public void setSourceDataVerificationType(final Integer sourceDataVerificationType) {
        this.sourceDataVerificationType = sourceDataVerificationType;
    }

    public void setSubmissionUrl(final String submissionUrl) {
        this.submissionUrl = submissionUrl;
    }

    public void setUpdatedTime(final Timestamp updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getId() {
        return this.id;
    }

    public String getEventDefinitionId() {
        return eventDefinitionId;
    }

    public String getCrfId() {
        return crfId;
    }

    public Integer getRequiredCrf() {
        return this.requiredCrf;
    }

    public Integer getDoubleEntry() {
        return this.doubleEntry;
    }

    public Integer getRequireAllTextFilled() {
        return this.requireAllTextFilled;
    }

    public Integer getDecisionConditions() {
        return this.decisionConditions;
    }

    public String getNullValues() {
        return this.nullValues;
    }

    public Integer getOrdinal() {
        return this.ordinal;
    }

    public Integer getElectronicSignature() {
        return this.electronicSignature;
    }

    public Integer getHideCrf() {
        return this.hideCrf;
    }

    public String getExpression() {
        return this.expression;
    }

    public Integer getSourceDataVerificationType() {
        return this.sourceDataVerificationType;
    }

    public Integer getParticipantForm() {
        return this.participantForm;
    }

    public Integer getAllowAnonymousSubmission() {
        return this.allowAnonymousSubmission;
    }

    public String getSubmissionUrl() {
        return this.submissionUrl;
    }

    public Timestamp getCreatedTime() {
        return this.createdTime;
    }

    public Timestamp getUpdatedTime() {
        return this.updatedTime;
    }

    public String getReferenceUuid() {
        return this.referenceUuid;
    }

    public String getName() {
        return name;
    }

    /**
     * Fills the field with an empty list on the first call and returns the live list. Because
     * Jackson serializes through getters, it writes [] rather than null.
     */
    public List<Integer> getAnnotations() {
        if (annotations == null) {
            annotations = new ArrayList<>();
        }
        return annotations;
    }

    /**
     * Unboxes a null field to 0, so the result is never null. Example: JSON without
     * restrictOwnership gives 0, and Objects.equals(0, 1) in isAccessable is false, which leaves
     * access unrestricted. Jackson also serializes through this getter, so it writes 0 where the
     * field is null.
     */
    public Integer getRestrictOwnership() {
        return restrictOwnership == null ? 0 : restrictOwnership;
    }

    /**
     * Reads the field directly, so if no list was set and getAnnotations has not yet created one,
     * contains throws NullPointerException. That exception is posted to CrashReport without
     * rethrowing, and the method answers false. The int argument is boxed to Integer before
     * comparison, so a list [2, 5] with annotId 5 gives true.
     */
    public boolean containsAnnotation(int annotId) {
        try {
            return this.annotations.contains(annotId);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return false;
        }
    }
}
