/*
 * Integer states of a visit, numbered 1 to 8, each annotated with a lowercase code. The value
 * attribute is empty for every constant, so only the number and the code tell the states apart.
 */
package com.briravik.android.ctms.model.consts;

import com.briravik.android.annotation.TermDescription;

public final class EventStatus extends Term {
    /**
     * 1 is the lowest state; no constant here uses 0.
     */
    @TermDescription(code = "not_scheduled", value = "")
    public static final int NOT_SCHEDULED = 1;

    @TermDescription(code = "scheduled", value = "")
    public static final int SCHEDULED = 2;

    /**
     * The annotation code is entity_entry_started, which does not match the constant name
     * DATA_ENTRY_STARTED, so a match by code must use the annotated string.
     */
    @TermDescription(code = "entity_entry_started", value = "")
    public static final int DATA_ENTRY_STARTED = 3;

    @TermDescription(code = "stopped", value = "")
    public static final int STOPPED = 4;

    @TermDescription(code = "skipped", value = "")
    public static final int SKIPPED = 5;

    @TermDescription(code = "completed", value = "")
    public static final int COMPLETED = 6;

    @TermDescription(code = "signed", value = "")
    public static final int SIGNED = 7;

    @TermDescription(code = "locked", value = "")
    public static final int LOCKED = 8;
}
