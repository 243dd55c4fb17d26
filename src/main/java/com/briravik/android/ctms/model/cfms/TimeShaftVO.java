package com.briravik.android.ctms.model.cfms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

/** One event on a subject's time line (getTimeShaft). */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeShaftVO implements Serializable {
}
