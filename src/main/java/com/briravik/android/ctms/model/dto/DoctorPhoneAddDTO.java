/*
 * Wraps a single phone number string, read and written through one getter and setter.
 */
package com.briravik.android.ctms.model.dto;

public class DoctorPhoneAddDTO {
    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
