package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

/** One phone number of a study doctor. */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DoctorPhoneVO implements Serializable {
}
