package com.briravik.android.ctms.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

/** Request body for updating a subject. */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubjectUpdateDTO implements Serializable {
}
