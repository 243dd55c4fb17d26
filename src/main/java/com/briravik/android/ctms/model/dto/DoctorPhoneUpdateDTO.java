package com.briravik.android.ctms.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

/** Body for editing or deleting one doctor phone entry, like SubjectPhoneUpdateDTO. */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DoctorPhoneUpdateDTO implements Serializable {
}
