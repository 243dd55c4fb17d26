package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

/** One picture folder of a study (getPictureFolder). */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class PictureFolderVO implements Serializable {
}
