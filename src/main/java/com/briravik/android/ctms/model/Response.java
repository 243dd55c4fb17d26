/*
 * Maps the eventCrf/view payload for Gson or Jackson under the same JSON keys; Lombok generates
 * the accessors.
 */
package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.util.List;

import lombok.Data;

/** An event CRF together with its saved field values (eventCrf/view). */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Response {

    @Expose
    @Since(1.0)
    @SerializedName("eventCrf")
    private EventCrf eventCrf;

    @Expose
    @Since(1.0)
    @SerializedName("data")
    private List<CrfFieldDataItem> data;
}
