/*
 * Holds a phone number and its verification code for signing in, both as plain strings with no
 * format checks.
 */
package com.briravik.android.ctms.model.dto;

public class PhoneLoginDTO {

    private String phone;
    private String phoneCode;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }


    public String getPhone() {
        return phone;
    }

    public String getPhoneCode() {
        return phoneCode;
    }
}
