package com.briravik.android.calling.biz.subject_replenish.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of the save and submit calls: ReplenishFormResponse without data.
 */
public class CommonResponse implements Serializable {

    @SerializedName("msgCode")
    private String msgCode;

    @SerializedName("msgInfo")
    private String msgInfo;

    @SerializedName("msgData")
    private String msgData;

    @SerializedName("msgDetail")
    private String msgDetail;

    @SerializedName("success")
    private Boolean success;

    public String getMsgCode() {
        return msgCode;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public String getMsgData() {
        return msgData;
    }

    public String getMsgDetail() {
        return msgDetail;
    }

    public Boolean getSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "CommonResponse{" +
                "msgCode='" + msgCode + '\'' +
                ", msgInfo='" + msgInfo + '\'' +
                ", msgData='" + msgData + '\'' +
                ", msgDetail='" + msgDetail + '\'' +
                ", success=" + success +
                '}';
    }
}
