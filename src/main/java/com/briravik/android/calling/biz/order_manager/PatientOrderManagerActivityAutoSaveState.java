/*
 * Copies two string properties of a PatientOrderManagerActivity into a Bundle on save and reads
 * them back on restore, under the keys "mId" and "mResourceName"; both methods must use the same
 * keys.
 */
package com.briravik.android.calling.biz.order_manager;

import android.os.Bundle;

public class PatientOrderManagerActivityAutoSaveState {

    static void onSaveInstanceState(PatientOrderManagerActivity instance, Bundle outState) {
        outState.putString("mId", instance.getMId());
        outState.putString("mResourceName", instance.getMResourceName());
    }

    static void onRestoreInstanceState(PatientOrderManagerActivity instance, Bundle savedInstanceState) {
        instance.setMId(savedInstanceState.getString("mId"));
        instance.setMResourceName(savedInstanceState.getString("mResourceName"));
    }
}
