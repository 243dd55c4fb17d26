/*
 * Maps a subject's name, phone and uuid from JSON through plain accessors; unlike the other
 * subject classes it does not implement Serializable, and fields missing from the input stay null.
 */
package com.briravik.android.ctms.model.cfms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.briravik.android.annotation.ApiModelProperty;

@JsonIgnoreProperties( ignoreUnknown = true )
public class SubjectRealInfoVO {

    private String name;
    @ApiModelProperty( "电话" )
    private String phone;
    private String uuid;

    public void setName( String name ) {
        this.name = name;
    }

    public void setPhone( String phone ) {
        this.phone = phone;
    }

    public void setUuid( String uuid ) {
        this.uuid = uuid;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }
}
