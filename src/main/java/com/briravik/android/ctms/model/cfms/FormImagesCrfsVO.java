package com.briravik.android.ctms.model.cfms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

/** A CRF offered as a picture category, with its picture count (getFormImagesCrfs). */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class FormImagesCrfsVO implements Serializable {
}
