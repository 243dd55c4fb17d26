/*
 * Groups five follow-state codes, 0 through 4, as implicitly static int constants.
 */
package com.briravik.android.ctms.model.cfms;

public @interface FollowState {
    int NOT_INT_FOLLOWING = 0;
    int FOLLOW_NOT_START = 1;
    int FOLLOWING = 2;
    int FOLLOW_FINIS = 3;
    int FOLLOW_TIME_OUT = 4;
}
