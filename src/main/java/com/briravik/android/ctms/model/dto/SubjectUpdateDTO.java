package com.briravik.android.ctms.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

/** Request body for updating a subject, SubjectAddDTO's fields plus the subject's id. */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubjectUpdateDTO implements Serializable {
    private String id;
    private String code;
    private String name;
    private String siteId;
    private String uniqueIdentifier;
}
