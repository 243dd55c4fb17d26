/*
 * Holds one string field that starts as "dummy" and is returned as is until its setter replaces
 * it.
 */
package com.briravik.android.ctms.model.dto;

public class StudyUserIndexManageDTO {
    private String dummy = "dummy";

    public void setDummy(String dummy) {
        this.dummy = dummy;
    }

    public String getDummy() {
        return dummy;
    }
}
