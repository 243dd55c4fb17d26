/*
 * Flat view of an event CRF: ids, revision, status, name, modification and audit codes, and an
 * edit flag. Jackson fills it through the public no-argument constructor and the setters, and
 * ignores unknown keys. Unlike the other models here, it carries no Gson annotations and is not
 * final.
 */
package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventCrfSimple {

    private String id;
    private String crfId;
    private Integer revision;
    private Integer eventCrfStatusId;
    private String name;
    private Integer modified;
    private Integer auditLevel;
    /**
     * Primitive, so a payload without canEdit leaves it false, while the Integer fields above stay
     * null when their keys are absent.
     */
    private boolean canEdit;

    public EventCrfSimple() {
    }

    public void setAuditLevel(final Integer auditLevel) {
        this.auditLevel = auditLevel;
    }

    public void setCanEdit(final boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setCrfId(final String crfId) {
        this.crfId = crfId;
    }

    public void setEventCrfStatusId(final Integer eventCrfStatusId) {
        this.eventCrfStatusId = eventCrfStatusId;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setModified(final Integer modified) {
        this.modified = modified;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setRevision(final Integer revision) {
        this.revision = revision;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getEventCrfStatusId() {
        return eventCrfStatusId;
    }

    public Integer getAuditLevel() {
        return auditLevel;
    }

    public String getCrfId() {
        return crfId;
    }

    public Integer getRevision() {
        return revision;
    }

    public Integer getModified() {
        return modified;
    }

    public boolean isCanEdit() {
        return canEdit;
    }
}
