/*
 * Holds one field of a form design: ids and code, label, field and data type, required flag,
 * group, choice options, units, ordinal, sequence number and annotation ids. It has no
 * serialization annotations, so any mapping uses the property names as written. Every accessor
 * only reads or writes its field.
 */
package com.briravik.android.ctms.model;

import java.util.List;

import com.briravik.android.ctms.model.CrfDesign.Field.Option;

public final class CrfField {

    private String id;
    private String label;
    private String cid;
    private String code;

    private String fieldType;
    /**
     * These boxed Integers stay null when unset, so callers must check for null before unboxing to
     * int.
     */
    private Integer dataType;
    private Integer required;
    private String groupId;

    /**
     * The options reuse the nested type CrfDesign.Field.Option from the design model.
     */
    private List<Option> options;
    private String units;
    private String oid;
    private Integer ordinal;
    private Integer sequenceNumber;
    private List<Integer> annotations;

    public void setAnnotations(final List<Integer> annotations) {
        this.annotations = annotations;
    }

    public void setCid(final String cid) {
        this.cid = cid;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setDataType(final Integer dataType) {
        this.dataType = dataType;
    }

    public void setFieldType(final String fieldType) {
        this.fieldType = fieldType;
    }

    public void setGroupId(final String groupId) {
        this.groupId = groupId;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public void setOid(final String oid) {
        this.oid = oid;
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public void setOptions(final List<Option> options) {
        this.options = options;
    }

    public void setOrdinal(final Integer ordinal) {
        this.ordinal = ordinal;
    }

    public void setRequired(final Integer required) {
        this.required = required;
    }

    public void setSequenceNumber(final Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setUnits(final String units) {
        this.units = units;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getCid() {
        return cid;
    }

    public String getCode() {
        return code;
    }

    public String getFieldType() {
        return fieldType;
    }

    public Integer getDataType() {
        return dataType;
    }

    public Integer getRequired() {
        return required;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<Option> getOptions() {
        return options;
    }

    public String getUnits() {
        return units;
    }

    public String getOid() {
        return oid;
    }

    public Integer getOrdinal() {
        return ordinal;
    }

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Unlike Crf.getAnnotations, this returns null when nothing was set.
     */
    public List<Integer> getAnnotations() {
        return annotations;
    }
}
