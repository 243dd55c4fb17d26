package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

/** One picture attached to a CRF (getCrfImages). */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class FormPictureVO implements Serializable {
}
