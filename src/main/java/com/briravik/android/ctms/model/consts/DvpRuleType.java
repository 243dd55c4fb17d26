/*
 * Two integer rule kinds for the data validation plan, each with a lowercase code and a label:
 * VALIDATOR is 0 and AUTO_CALCULATE is 1.
 */
package com.briravik.android.ctms.model.consts;

import com.briravik.android.annotation.TermDescription;

/**
 * 数据核查计划规则类型
 */

public final class DvpRuleType extends Term {

    @TermDescription(code = "auto_calculate", value = "自动计算")
    public static final int AUTO_CALCULATE = 1;

    @TermDescription(code = "validator", value = "逻辑验证")
    public static final int VALIDATOR = 0;
}
