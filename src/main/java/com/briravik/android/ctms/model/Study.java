package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

/** A study or one of its sites (getStudies, getStudySites, getSite, getStudy). */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Study implements Serializable {
}
