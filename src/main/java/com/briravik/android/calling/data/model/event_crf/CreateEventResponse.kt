/*
 * Gson-mapped response whose "data" key holds an Event, exposed to Java as a public field through
 * @JvmField.
 */
package com.briravik.android.calling.data.model.event_crf

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.BaseResponse
import com.briravik.android.ctms.model.Event

data class CreateEventResponse(
        @JvmField
        @Expose
        @SerializedName("data")
        @Since(1.0)
        var data: Event? = null
) : BaseResponse() {
    /**
     * Reports empty only while data is null; any parsed Event, however sparse, counts as content.
     */
    override fun isEmpty(): Boolean {
        return data == null
    }
}
