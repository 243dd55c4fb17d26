package com.briravik.android.ctms.model.cfms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

/** A subject's event with its status (getEventStatus). */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventStatusVO implements Serializable {
}
