/*
 * Saves the calling manager activity's id and resource name into a Bundle and restores them from
 * it. Both methods must use the same keys, and restore sets null for a key the Bundle lacks.
 */
package com.briravik.android.calling.biz.calling_manager;

import android.os.Bundle;

public class CallingManagerActivityAutoSaveState {
    static void onSaveInstanceState(CallingManagerActivity instance, Bundle outState) {
        outState.putString("mId", instance.getMId());
        outState.putString("mResourceName", instance.getMResourceName());
    }

    static void onRestoreInstanceState(CallingManagerActivity instance, Bundle savedInstanceState) {
        instance.setMId(savedInstanceState.getString("mId"));
        instance.setMResourceName(savedInstanceState.getString("mResourceName"));
    }
}
