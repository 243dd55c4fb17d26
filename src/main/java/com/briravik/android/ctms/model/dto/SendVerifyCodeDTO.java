/*
 * Wraps the one phone number string for which a verification code is requested.
 */
package com.briravik.android.ctms.model.dto;

public class SendVerifyCodeDTO {
    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
