/*
 * Gson-mapped response holding an EventContext under "data"; without @JvmField, Java callers reach
 * it through a getter and setter rather than a public field.
 */
package com.briravik.android.calling.data.model.event_crf

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.BaseResponse
import com.briravik.android.ctms.model.EventContext

data class EventContextResponse(
        @Expose
        @SerializedName("data")
        @Since(1.0)
        var data: EventContext? = null
): BaseResponse() {
    /**
     * Returns true only when no EventContext was parsed.
     */
    override fun isEmpty(): Boolean {
        return data == null
    }
}
