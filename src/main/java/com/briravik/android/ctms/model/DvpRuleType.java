/*
 * Defines integer codes for two rule kinds, each tagged through TermDescription with a text code
 * and a label.
 */
package com.briravik.android.ctms.model;

import com.briravik.android.annotation.TermDescription;

public final class DvpRuleType {

    @TermDescription(code = "auto_calculate", value = "自动计算")
    public static final int AUTO_CALCULATE = 1;

    @TermDescription(code = "validator", value = "逻辑验证")
    public static final int VALIDATOR = 0;
}
