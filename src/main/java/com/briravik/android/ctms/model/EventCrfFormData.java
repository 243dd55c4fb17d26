/*
 * Carries two string values, an interview date and an interviewer name, mapped by Gson through
 * @SerializedName and by Jackson through the accessors. The date stays an unparsed String, so its
 * format is whatever the JSON supplies.
 */
package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class EventCrfFormData {
    @SerializedName("dateInterviewed")
    @Expose
    @Since(1.0)
    private String dateInterviewed;

    @SerializedName("interviewerName")
    @Expose
    @Since(1.0)
    private String interviewerName;

    public void setDateInterviewed(final String dateInterviewed) {
        this.dateInterviewed = dateInterviewed;
    }

    public void setInterviewerName(final String interviewerName) {
        this.interviewerName = interviewerName;
    }

    public String getDateInterviewed() {
        return dateInterviewed;
    }

    public String getInterviewerName() {
        return interviewerName;
    }
}
