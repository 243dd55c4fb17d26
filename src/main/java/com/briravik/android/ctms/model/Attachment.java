package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

/** An uploaded file's metadata; the bytes come from downloadFile. */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Attachment implements Serializable {
    private String id;
    private String name;
    private String contentType;
    private Long size;
}
