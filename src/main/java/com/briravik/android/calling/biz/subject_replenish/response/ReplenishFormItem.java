/*
 * Holds one form field as Gson maps it from JSON: its label, input type, saved value and options,
 * plus nested child fields of the same type. The view binders read fieldName and fieldOptions and
 * parse fieldOptions as a JSON array of objects with name and value keys. They write the user's
 * choice back with setFieldValue, so the object is changed in place while it is on screen.
 */
package com.briravik.android.calling.biz.subject_replenish.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.io.Serializable;
import java.util.List;

public class ReplenishFormItem implements Serializable {
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("fieldId")
    @Since(1.0)
    private Integer fieldId;

    @Expose
    @SerializedName("fieldName")
    @Since(1.0)
    private String fieldName;

    @Expose
    @SerializedName("fieldType")
    @Since(1.0)
    private String fieldType;

    @Expose
    @SerializedName("dataType")
    @Since(1.0)
    private String dataType;

    /**
     * Kept as a string even when it holds a numeric option value. The select and spinner binders
     * store the option's value here, and the checkbox binder stores its label followed by a comma.
     */
    @Expose
    @SerializedName("fieldValue")
    @Since(1.0)
    private String fieldValue;

    /**
     * A JSON array in string form, such as [{"name":"A","value":"1"}], which the binders parse
     * again on every bind.
     */
    @Expose
    @SerializedName("fieldOptions")
    @Since(1.0)
    private String fieldOptions;

    @Expose
    @SerializedName("isRepeat")
    @Since(1.0)
    private Integer isRepeat;

    @Expose
    @SerializedName("parentId")
    @Since(1.0)
    private Integer parentId;

    @SerializedName("groupId")
    private Integer groupId;

    /**
     * Both child lists nest the same type, so a field can hold a tree of sub-fields; either list
     * may be null when it is absent from the JSON.
     */
    @Expose
    @SerializedName("childField")
    @Since(1.0)
    private List<ReplenishFormItem> childField;
    
    @Expose
    @SerializedName("childFieldView")
    @Since(1.0)
    private List<ReplenishFormItem> childFieldView;
    
    /**
     * Prints the child lists through their own toString, so the output grows with the depth of the
     * tree.
     */
    @Override
    public String toString() {
        return "ReplenishFormItem{" +
                "id=" + id +
                ", fieldId=" + fieldId +
                ", fieldName='" + fieldName + '\'' +
                ", fieldType='" + fieldType + '\'' +
                ", dataType='" + dataType + '\'' +
                ", fieldValue='" + fieldValue + '\'' +
                ", fieldOptions='" + fieldOptions + '\'' +
                ", isRepeat=" + isRepeat +
                ", parentId=" + parentId +
                ", groupId=" + groupId +
                ", childField=" + childField +
                ", childFieldView=" + childFieldView +
                '}';
    }

    public List<ReplenishFormItem> getChildFieldView() {
        return childFieldView;
    }

    public void setChildFieldView(List<ReplenishFormItem> childFieldView) {
        this.childFieldView = childFieldView;
    }

    public Integer getFieldId() {
        return fieldId;
    }

    public void setFieldId(Integer fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getFieldOptions() {
        return fieldOptions;
    }

    public void setFieldOptions(String fieldOptions) {
        this.fieldOptions = fieldOptions;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIsRepeat() {
        return isRepeat;
    }

    public void setIsRepeat(Integer isRepeat) {
        this.isRepeat = isRepeat;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public List<ReplenishFormItem> getChildField() {
        return childField;
    }

    public void setChildField(List<ReplenishFormItem> childField) {
        this.childField = childField;
    }
}
