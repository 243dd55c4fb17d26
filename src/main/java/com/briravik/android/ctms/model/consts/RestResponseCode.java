/*
 * Fixed response codes shared by REST calls, each pairing a four-digit string code with a Chinese
 * description. Callers test a received code with is, which compares only the code string. The
 * class is not final and its constructor is public, so further instances can be made beside these
 * constants.
 */
package com.briravik.android.ctms.model.consts;

import lombok.Getter;

public class RestResponseCode {

    /**
     * 调用成功 <p/>
     */
    public static final RestResponseCode SUCCESS = new RestResponseCode("1000", "调用成功");

    // 2000-2999 SERVER 错误
    public static final RestResponseCode SYSTEM_ERROR = new RestResponseCode("2000", "一般性系统错误");
    /**
     * VALIDATION_ERROR and NO_AUTH both use code 2001, so is("2001") returns true on either
     * constant.
     */
    public static final RestResponseCode VALIDATION_ERROR = new RestResponseCode("2001", "数据验证错误");
    public static final RestResponseCode NO_AUTH = new RestResponseCode("2001", "用户没有认证");

    // 3000-3999 业务错误
    public static final RestResponseCode RESOURCE_NOT_EXISTS = new RestResponseCode("3001", "资源不存在");
    /**
     * The description is the same as RESOURCE_NOT_EXISTS, but the code differs, so the two are
     * told apart only by code.
     */
    public static final RestResponseCode EVENT_NOT_EXISTS = new RestResponseCode("3002", "资源不存在");

    public static final RestResponseCode EVENT_CRF_EXISTS = new RestResponseCode("3003", "访视表单已存在");

    public static final RestResponseCode RESOURCE_NOT_MODIFIED = new RestResponseCode("3004", "资源没有修改");


    @Getter
    private String code;
    @Getter
    private String description;

    public RestResponseCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Exact, case-sensitive equals on the code; a null msgCode returns false rather than throwing.
     */
    public boolean is(String msgCode) {
        return code.equals(msgCode);
    }
}
