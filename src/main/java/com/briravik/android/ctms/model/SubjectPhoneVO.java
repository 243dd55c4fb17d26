package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

/** One phone number of a subject, as SubjectPhoneAddDTO/SubjectPhoneUpdateDTO write it. */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubjectPhoneVO implements Serializable {
}
