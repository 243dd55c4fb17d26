/*
 * Integer codes for the kinds of discrepancy note, numbered 1 to 4. Each carries a TermDescription
 * with a string code and a Chinese label, so either the number or the code can identify the kind.
 */
package com.briravik.android.ctms.model.consts;

import com.briravik.android.annotation.TermDescription;

/**
 * 数据质疑规则类型
 */

public final class DiscrepancyNoteType extends Term {

    @TermDescription(code = "FAILED_VALIDATION_CHECK", value = "验证错误")
    public static final int FAILED_VALIDATION_CHECK = 1;
    @TermDescription(code = "ANNOTATION", value = "注释")
    public static final int ANNOTATION = 2;
    @TermDescription(code = "QUERY", value = "质询")
    public static final int QUERY = 3;
    @TermDescription(code = "REASON_FOR_CHANGE", value = "修改原因")
    public static final int REASON_FOR_CHANGE = 4;
}
