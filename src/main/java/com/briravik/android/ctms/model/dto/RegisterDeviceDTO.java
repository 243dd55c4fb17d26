/*
 * Holds a device id together with a person's real name and a contact string for registering that
 * device. It is final and Serializable, Jackson skips unknown JSON properties on read, and all
 * three fields stay null until their setters run.
 */
package com.briravik.android.ctms.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class RegisterDeviceDTO implements Serializable {
    private String deviceId;

    private String realname;

    private String contact;

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getRealname() {
        return realname;
    }

    public String getContact() {
        return contact;
    }
}
