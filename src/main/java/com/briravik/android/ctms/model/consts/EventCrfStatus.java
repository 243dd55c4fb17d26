/*
 * Integer states of a filled-in form, each annotated with a code and a Chinese label. The states
 * run from 0 (not started) to 4 (locked).
 */
package com.briravik.android.ctms.model.consts;

import com.briravik.android.annotation.TermDescription;

public final class EventCrfStatus extends Term {
    /**
     * Numbering starts at 0 here, whereas EventStatus starts at 1.
     */
    @TermDescription(code = "STATUS_NOT_STARTED", value = "未开始")
    public final static int STATUS_NOT_STARTED = 0;
    /**
     * 正在填写
     */
    @TermDescription(code = "STATUS_ACTIVE", value = "正在填写")
    public final static int STATUS_ACTIVE = 1;
    /**
     * 填写完成，已提交
     */
    @TermDescription(code = "STATUS_SUBMITTED", value = "已提交")
    public final static int STATUS_SUBMITTED = 2;
    /**
     * 受控编辑
     */
    @TermDescription(code = "STATUS_ADMINISTRATIVE_EDITING", value = "受控编辑")
    public final static int STATUS_ADMINISTRATIVE_EDITING = 3;
    /**
     * 表单已被锁定
     */
    @TermDescription(code = "STATUS_LOCKED", value = "锁定")
    public final static int STATUS_LOCKED = 4;
}
