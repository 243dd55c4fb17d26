/*
 * Holds one entry of a call history as a serializable Jackson bean: when the call was placed, how
 * long it lasted, an id and the number, each passed through plain setters and getters unchanged.
 */
package com.briravik.android.ctms.model.cfms;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.briravik.android.annotation.ApiModelProperty;

import java.io.Serializable;
import java.sql.Timestamp;

@JsonIgnoreProperties( ignoreUnknown = true )
public class CalledHistoryVO implements Serializable {


    @ApiModelProperty( "拨打电话时间" )
    @JsonFormat( pattern="yyyy-MM-ddHH:mm:ss" ,timezone = "GMT+8")
    private Timestamp callTime;
    @ApiModelProperty( "通话时长" )
    private String duration;
    @ApiModelProperty( "id" )
    private String id;
    @ApiModelProperty( "电话" )
    private String phone;

    public void setCallTime( Timestamp callTime ) {
        this.callTime = callTime;
    }

    public void setDuration( String duration ) {
        this.duration = duration;
    }

    public void setId( String id ) {
        this.id = id;
    }

    public void setPhone( String phone ) {
        this.phone = phone;
    }

    public Timestamp getCallTime() {
        return callTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }
}
