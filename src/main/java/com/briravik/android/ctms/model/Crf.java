/*
 * Describes one revision of a form design: identity and revision numbers, audit times and users, a
 * layout, its fields, edit checks and annotation ids. Every field carries Gson annotations for
 * exposure, serialized name and version. The two timestamps also carry a Jackson format, so the
 * object can be mapped by either library. Apart from getAnnotations, the accessors only read and
 * write fields.
 */
package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public final class Crf {

    @Expose
    @Since(1.0)
    @SerializedName("id")
    private String id;

    @Expose
    @Since(1.0)
    @SerializedName("code")
    private String code;

    @Expose
    @Since(1.0)
    @SerializedName("name")
    private String name;

    @Expose
    @Since(1.0)
    @SerializedName("revision")
    private Integer revision;

    @Expose
    @Since(1.0)
    @SerializedName("statusId")
    private Integer statusId;

    @Expose
    @Since(1.0)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @SerializedName("createdTime")
    private Timestamp createdTime;

    @Expose
    @Since(1.0)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @SerializedName("updatedTime")
    private Timestamp updatedTime;

    @Expose
    @Since(1.0)
    @SerializedName("updatedBy")
    private String updatedBy;

    @Expose
    @Since(1.0)
    @SerializedName("createdBy")
    private String createdBy;

    @Expose
    @Since(1.0)
    @SerializedName("description")
    private String description;

    @Expose
    @Since(1.0)
    @SerializedName("revisionNotes")
    private String revisionNotes;

    /**
     * Layout is a nested type of CrfDesign, and Gson fills it from the nested "layout" object.
     */
    @Expose
    @Since(1.0)
    @SerializedName("layout")
    private CrfDesign.Layout layout;

    /**
     * Unlike annotations, these lists are returned as stored and stay null when the input had no
     * such key.
     */
    @Expose
    @Since(1.0)
    @SerializedName("crfFields")
    private List<CrfField> crfFields;

    @Expose
    @Since(1.0)
    @SerializedName("editChecks")
    private List<EditCheck> editChecks;

    @Expose
    @Since(1.0)
    @SerializedName("annotations")
    private List<Integer> annotations;

    public void setId(final String id) {
        this.id = id;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setRevision(final Integer revision) {
        this.revision = revision;
    }

    public void setStatusId(final Integer statusId) {
        this.statusId = statusId;
    }

    public void setCreatedTime(final Timestamp createdTime) {
        this.createdTime = createdTime;
    }

    public void setUpdatedTime(final Timestamp updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setUpdatedBy(final String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setCreatedBy(final String createdBy) {
        this.createdBy = createdBy;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setRevisionNotes(final String revisionNotes) {
        this.revisionNotes = revisionNotes;
    }

    public void setLayout(final CrfDesign.Layout layout) {
        this.layout = layout;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show through
     * getCrfFields.
     */
    public void setCrfFields(final List<CrfField> crfFields) {
        this.crfFields = crfFields;
    }

    public void setEditChecks(final List<EditCheck> editChecks) {
        this.editChecks = editChecks;
    }

    public void setAnnotations(final List<Integer> annotations) {
        this.annotations = annotations;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Integer getRevision() {
        return revision;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public Timestamp getCreatedTime() {
        return createdTime;
    }

    public Timestamp getUpdatedTime() {
        return updatedTime;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public String getDescription() {
        return description;
    }

    public String getRevisionNotes() {
        return revisionNotes;
    }

    public CrfDesign.Layout getLayout() {
        return layout;
    }

    public List<CrfField> getCrfFields() {
        return crfFields;
    }

    public List<EditCheck> getEditChecks() {
        return editChecks;
    }

    /**
     * On the first call with no list set, creates an empty list and keeps it. So this never
     * returns null, and items a caller adds to the returned list stay on this object. After
     * setAnnotations(null), the next call creates a new list.
     */
    public List<Integer> getAnnotations() {
        if (annotations == null) {
            annotations = new ArrayList<>();
        }
        return annotations;
    }
}
