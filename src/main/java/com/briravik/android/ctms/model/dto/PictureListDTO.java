/*
 * Holds an entity id, such as a subject's, and a folder id that picks the picture category. Both
 * are strings with no defaults, so they are null until set. Jackson skips unknown JSON properties
 * on read, and the class is Serializable.
 */
package com.briravik.android.ctms.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.briravik.android.annotation.ApiModelProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PictureListDTO implements Serializable {

    @ApiModelProperty("可以传受试者ID")
    private String entityId;
    @ApiModelProperty("需要传图片分类ID")
    private String studyFolderId;

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setStudyFolderId(String studyFolderId) {
        this.studyFolderId = studyFolderId;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getStudyFolderId() {
        return studyFolderId;
    }
}
