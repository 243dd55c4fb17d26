/*
 * Login request body as a plain bean; Jackson fills and reads username and password through these
 * getters and setters and skips any unknown JSON properties.
 */
package com.briravik.android.ctms.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/** Login by username and password. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JwtTokenDTO implements Serializable {
    private String username;
    private String password;

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
}
