package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

/** A user taking part in a study. */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class StudyUser implements Serializable {
}
