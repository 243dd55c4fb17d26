/*
 * Describes one link between an attachment and a subject, with an id and a boolean flag that marks
 * the link for removal. Values move in and out only through setters and getters. Jackson skips
 * unknown JSON properties when reading it, and it is Serializable.
 */
package com.briravik.android.ctms.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.briravik.android.annotation.ApiModelProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BindAttachmentWithSubjectDTO implements Serializable {

    @ApiModelProperty("文件ID")
    private String attachmentId;
    @ApiModelProperty("用于删除的ID")
    private String id;
    /**
     * A primitive boolean, so it is false until setDelete(true) runs and can never be null;
     * Jackson maps the isDelete and setDelete pair to the property delete.
     */
    @ApiModelProperty("是否删除")
    private boolean delete;
    @ApiModelProperty("受试者ID")
    private String subjectId;

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public String getId() {
        return id;
    }

    public boolean isDelete() {
        return delete;
    }

}
