/*
 * Holds one entered field value keyed by field id, group, code and ordinal. Gson annotations use
 * the same names, and Jackson skips unknown properties. getUniqueId joins code and ordinal into a
 * single key.
 */
package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class CrfFieldDataItem {

    @Expose
    @Since(1.0)
    @SerializedName("fieldId")
    private String fieldId;

    @Expose
    @Since(1.0)
    @SerializedName("groupId")
    private String groupId;

    @Expose
    @Since(1.0)
    @SerializedName("ordinal")
    private Integer ordinal;

    @Expose
    @Since(1.0)
    @SerializedName("value")
    private String value;

    @Expose
    @Since(1.0)
    @SerializedName("code")
    private String code;

    public void setCode(String code) {
        this.code = code;
    }

    public void setFieldId(final String fieldId) {
        this.fieldId = fieldId;
    }

    public void setGroupId(final String groupId) {
        this.groupId = groupId;
    }

    public void setOrdinal(final Integer ordinal) {
        this.ordinal = ordinal;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getGroupId() {
        return groupId;
    }

    public Integer getOrdinal() {
        return ordinal;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }

    /**
     * Joins with a double underscore: code "AGE" and ordinal 2 give "AGE__2". A null part becomes
     * the text "null", so an unset ordinal gives "AGE__null", and two items with the same code and
     * ordinal share a key.
     */
    public String getUniqueId() {
        return this.code + "__" + this.ordinal;
    }
}
