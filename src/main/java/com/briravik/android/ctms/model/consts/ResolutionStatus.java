/*
 * Integer states of a discrepancy note's resolution, numbered 1 to 5. Unlike most terms here, each
 * carries an English label.
 */
package com.briravik.android.ctms.model.consts;

import com.briravik.android.annotation.TermDescription;

/**
 * 数据质疑解决状态
 */

public final class ResolutionStatus extends Term {

    /**
     * NEW is 1; no state uses 0.
     */
    @TermDescription(code = "NEW", value = "New")
    public static final int NEW = 1;
    @TermDescription(code = "UPDATED", value = "Updated")
    public static final int UPDATED = 2;
    @TermDescription(code = "PROPOSED", value = "Proposed")
    public static final int PROPOSED = 3;
    @TermDescription(code = "CLOSED", value = "Closed")
    public static final int CLOSED = 4;
    @TermDescription(code = "NOT_APPLICABLE", value = "Not Applicable")
    public static final int NOT_APPLICABLE = 5;
}
