/*
 * Wraps the reply to a form load: status fields plus a data list of form items, which Gson fills
 * by their serialized names.
 */
package com.briravik.android.calling.biz.subject_replenish.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReplenishFormResponse  implements Serializable {

    @SerializedName("msgCode")
    private String msgCode;
    
    @SerializedName("msgInfo")
    private String msgInfo;
    
    @SerializedName("msgData")
    private String msgData;
    
    @SerializedName("msgDetail")
    private String msgDetail;
    
    /**
     * A Boolean object, so it is null when the key is missing, and unboxing it directly would
     * throw NullPointerException.
     */
    @SerializedName("success")
    private Boolean success;

    /**
     * Null rather than an empty list when the reply has no data key.
     */
    @SerializedName("data")
    private List<ReplenishFormItem> data;

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public String getMsgData() {
        return msgData;
    }

    public void setMsgData(String msgData) {
        this.msgData = msgData;
    }

    public String getMsgDetail() {
        return msgDetail;
    }

    public void setMsgDetail(String msgDetail) {
        this.msgDetail = msgDetail;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<ReplenishFormItem> getData() {
        return data;
    }

    public void setData(List<ReplenishFormItem> data) {
        this.data = data;
    }

    /**
     * Includes each item's toString, so nested child fields appear in the output too.
     */
    @Override
    public String toString() {
        return "ReplenishFormResponse{" +
                "msgCode='" + msgCode + '\'' +
                ", msgInfo='" + msgInfo + '\'' +
                ", msgData='" + msgData + '\'' +
                ", msgDetail='" + msgDetail + '\'' +
                ", success=" + success +
                ", data=" + data +
                '}';
    }
}
