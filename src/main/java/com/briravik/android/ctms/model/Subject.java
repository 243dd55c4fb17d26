/*
 * Holds one subject record as a mutable bean that both Gson and Jackson can map to and from JSON.
 * Every field is marked for Gson with @Expose, @Since(1.0) and an explicit JSON name, while
 * Jackson works through the public setters and getters and skips unknown properties. Callers fill
 * it through setters and read it through getters. It can serve as a map or set key because equals
 * and hashCode cover the same fifteen fields in the same way. getLabels is the only accessor with
 * a side effect: it replaces a null label list with a new empty one.
 */
package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Subject {
    @Since(1.0)
    @Expose
    @SerializedName("id")
    private String id;
    @Since(1.0)
    @Expose
    @SerializedName("name")
    private String name;
    @Since(1.0)
    @Expose
    @SerializedName("code")
    private String code;
    @Since(1.0)
    @Expose
    @SerializedName("studyId")
    private String studyId;
    @Since(1.0)
    @Expose
    @SerializedName("siteId")
    private String siteId;
    @Since(1.0)
    @Expose
    @SerializedName("statusId")
    private Integer statusId;
    @Since(1.0)
    @Expose
    @SerializedName("ownerId")
    private String ownerId;
    @Since(1.0)
    @Expose
    @SerializedName("crcId")
    private String crcId;
    @Since(1.0)
    @Expose
    @SerializedName("followId")
    private String followId;
    @Since(1.0)
    @Expose
    @SerializedName("researcherId")
    private String researcherId;
    /**
     * Untyped, so the parser chooses the runtime shape of a nested JSON value, and equals and
     * hashCode rely on that shape's own implementations.
     */
    @Since(1.0)
    @Expose
    @SerializedName("enrollInfo")
    private Object enrollInfo;
    @Since(1.0)
    @Expose
    @SerializedName("uniqueIdentifier")
    private String uniqueIdentifier;
    @Since(1.0)
    @Expose
    @SerializedName("nameShort")
    private String nameShort;
    @Since(1.0)
    @Expose
    @SerializedName("updatedTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Timestamp updatedTime;
    @Since(1.0)
    @Expose
    @SerializedName("labels")
    private List<String> labels;

    public void setCode(final String code) {
        this.code = code;
    }

    public void setCrcId(final String crcId) {
        this.crcId = crcId;
    }

    public void setEnrollInfo(final Object enrollInfo) {
        this.enrollInfo = enrollInfo;
    }

    public void setFollowId(final String followId) {
        this.followId = followId;
    }

    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes made through either
     * reference are seen by both.
     */
    public void setLabels(final List<String> labels) {
        this.labels = labels;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setNameShort(final String nameShort) {
        this.nameShort = nameShort;
    }

    public void setOwnerId(final String ownerId) {
        this.ownerId = ownerId;
    }

    public void setResearcherId(final String researcherId) {
        this.researcherId = researcherId;
    }

    public void setSiteId(final String siteId) {
        this.siteId = siteId;
    }

    public void setStatusId(final Integer statusId) {
        this.statusId = statusId;
    }

    public void setStudyId(final String studyId) {
        this.studyId = studyId;
    }

    public void setUniqueIdentifier(final String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    public void setUpdatedTime(final Timestamp updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getSiteId() {
        return siteId;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getCrcId() {
        return crcId;
    }

    public String getFollowId() {
        return followId;
    }

    public String getResearcherId() {
        return researcherId;
    }

    public Object getEnrollInfo() {
        return enrollInfo;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public String getNameShort() {
        return nameShort;
    }

    public Timestamp getUpdatedTime() {
        return updatedTime;
    }

    /**
     * Lazily replaces a null list with an empty one so callers can add labels directly. After this
     * call, equals treats the object as having an empty list, which no longer matches a copy whose
     * labels are still null.
     */
    public List<String> getLabels() {
        if (null == labels) {
            // 10 is only the starting capacity; the list starts with size 0.
            labels = new ArrayList<>(10);
        }
        return labels;
    }

    /**
     * Equal only to another Subject whose fifteen fields are each either both null or equal by
     * their own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Subject subject = (Subject)o;

        if (null != id ? !id.equals(subject.id) : subject.id != null)
            return false;
        if (null != name ? !name.equals(subject.name) : subject.name != null)
            return false;
        if (null != code ? !code.equals(subject.code) : subject.code != null)
            return false;
        if (null != studyId ? !studyId.equals(subject.studyId) : subject.studyId != null)
            return false;
        if (null != siteId ? !siteId.equals(subject.siteId) : subject.siteId != null)
            return false;
        if (null != statusId ? !statusId.equals(subject.statusId) : subject.statusId != null)
            return false;
        if (null != ownerId ? !ownerId.equals(subject.ownerId) : subject.ownerId != null)
            return false;
        if (null != crcId ? !crcId.equals(subject.crcId) : subject.crcId != null)
            return false;
        if (null != followId ? !followId.equals(subject.followId) : subject.followId != null)
            return false;
        if (null != researcherId ? !researcherId.equals(subject.researcherId) : subject.researcherId != null)
            return false;
        if (null != enrollInfo ? !enrollInfo.equals(subject.enrollInfo) : subject.enrollInfo != null)
            return false;
        if (null != uniqueIdentifier ? !uniqueIdentifier.equals(subject.uniqueIdentifier) : subject.uniqueIdentifier != null)
            return false;
        if (null != nameShort ? !nameShort.equals(subject.nameShort) : subject.nameShort != null)
            return false;
        if (null != updatedTime ? !updatedTime.equals(subject.updatedTime) : subject.updatedTime != null)
            return false;
        // List equality is order-sensitive, so the same labels in another order are not equal.
        return null != labels ? labels.equals(subject.labels) : subject.labels == null;
    }

    /**
     * Folds each field's hash, using 0 for null, into result with a multiplier of 31, in the same
     * order that equals checks the fields. For example, with only id set to "a" (hash 97), the
     * result is 97 times 31 to the fourteenth power, wrapped to 32 bits.
     */
    @Override
    public int hashCode() {
        int result = null != id ? id.hashCode() : 0;
        result = 31 * result + (null != name ? name.hashCode() : 0);
        result = 31 * result + (null != code ? code.hashCode() : 0);
        result = 31 * result + (null != studyId ? studyId.hashCode() : 0);
        result = 31 * result + (null != siteId ? siteId.hashCode() : 0);
        result = 31 * result + (null != statusId ? statusId.hashCode() : 0);
        result = 31 * result + (null != ownerId ? ownerId.hashCode() : 0);
        result = 31 * result + (null != crcId ? crcId.hashCode() : 0);
        result = 31 * result + (null != followId ? followId.hashCode() : 0);
        result = 31 * result + (null != researcherId ? researcherId.hashCode() : 0);
        result = 31 * result + (null != enrollInfo ? enrollInfo.hashCode() : 0);
        result = 31 * result + (null != uniqueIdentifier ? uniqueIdentifier.hashCode() : 0);
        result = 31 * result + (null != nameShort ? nameShort.hashCode() : 0);
        result = 31 * result + (null != updatedTime ? updatedTime.hashCode() : 0);
        result = 31 * result + (null != labels ? labels.hashCode() : 0);
        return result;
    }
}
