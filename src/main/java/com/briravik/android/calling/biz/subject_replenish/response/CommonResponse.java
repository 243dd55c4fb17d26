package com.briravik.android.calling.biz.subject_replenish.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of the save and submit calls: the success flag and the server's message.
 */
public class CommonResponse implements Serializable {

    @SerializedName("msgInfo")
    private String msgInfo;

    @SerializedName("success")
    private Boolean success;

    public String getMsgInfo() {
        return msgInfo;
    }

    public Boolean getSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "CommonResponse{msgInfo='" + msgInfo + "', success=" + success + '}';
    }
}
