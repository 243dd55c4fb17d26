package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

/** One picture in a folder (getPictureList, bindFileIdWithFolderId). */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class PictureVO implements Serializable {
}
