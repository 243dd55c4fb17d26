package com.briravik.android.ctms.model.consts;

/**
 * Base of the int-constant term classes.
 */
public abstract class Term {
}
