/*
 * Carries four string values that tie a stored file to a folder and to an entity, such as a
 * subject, through plain setters and getters with no checks. Jackson skips unknown JSON properties
 * when reading it, and the class is Serializable, so its field set also shapes any serialized
 * form.
 */
package com.briravik.android.ctms.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.briravik.android.annotation.ApiModelProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BindAttachmentWithFolderDTO implements Serializable {

    @ApiModelProperty("可以传受试者ID")
    private String entityId;
    /**
     * documentType starts as the string "0" rather than null, so an instance whose setter never
     * runs still reports that type; passing null to the setter clears it.
     */
    @ApiModelProperty("类型：0 未知")
    private String documentType = "0";
    @ApiModelProperty("文件ID")
    private String documentValue;
    @ApiModelProperty("文件目录ID ")
    private String studyFolderId;

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setDocumentValue(String documentValue) {
        this.documentValue = documentValue;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setStudyFolderId(String studyFolderId) {
        this.studyFolderId = studyFolderId;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getDocumentValue() {
        return documentValue;
    }

    public String getStudyFolderId() {
        return studyFolderId;
    }
}
