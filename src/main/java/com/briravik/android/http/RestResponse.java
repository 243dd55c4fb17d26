/*
 * Wraps a server reply: Jackson reads success, msgCode, msgInfo and data through the setters and
 * ignores other keys, while T gives the payload's type.
 */
package com.briravik.android.http;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** The server's envelope: success flag, message code and text, and the payload. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestResponse<T> {
    /**
     * Boxed, so a reply without this key leaves it null rather than false.
     */
    private Boolean success;
    private String msgCode;
    private String msgInfo;
    private T data;

    public Boolean getSuccess() { return success; }
    public void setSuccess(Boolean success) { this.success = success; }
    public String getMsgCode() { return msgCode; }
    public void setMsgCode(String msgCode) { this.msgCode = msgCode; }
    public String getMsgInfo() { return msgInfo; }
    public void setMsgInfo(String msgInfo) { this.msgInfo = msgInfo; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
}
