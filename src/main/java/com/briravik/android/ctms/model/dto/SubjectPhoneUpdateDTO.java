/*
 * Request body for changing or removing an existing subject phone entry, which is picked out by
 * id. It carries the same phone, relation, note and subject fields as the add request, plus a
 * boolean delete flag. It implements Serializable and declares no serialVersionUID, so the JVM
 * works out the stream version from the class shape.
 */
package com.briravik.android.ctms.model.dto;

import com.briravik.android.annotation.ApiModelProperty;

import java.io.Serializable;

public class SubjectPhoneUpdateDTO implements Serializable {

    private String id;
    private String phone;
    @ApiModelProperty("当删除的时候传 true, 其他情况不用传")
    private boolean delete = true;
    @ApiModelProperty("与受试者的关系")
    private String relation;
    @ApiModelProperty("备注")
    private String description;
    private String subjectId;

    public void setDelete(final boolean delete) {
        this.delete = delete;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public void setRelation(final String relation) {
        this.relation = relation;
    }

    public void setSubjectId(final String subjectId) {
        this.subjectId = subjectId;
    }

    public String getId() {
        return this.id;
    }

    public String getPhone() {
        return this.phone;
    }

    /**
     * The boolean getter uses the is prefix, so Jackson still reports the property as delete,
     * matching the setter.
     */
    public boolean isDelete() {
        return this.delete;
    }

    public String getSubjectId() {
        return this.subjectId;
    }

    public String getRelation() {
        return this.relation;
    }

    public String getDescription() {
        return this.description;
    }
}
