/*
 * Gson-mapped response whose "data" key holds an EventCrf; @Expose and @Since(1.0) apply only when
 * the Gson instance is built to honour them.
 */
package com.briravik.android.calling.data.model.event_crf

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.BaseResponse
import com.briravik.android.ctms.model.EventCrf

data class CreateEventCrfResponse(
    @JvmField
    @Expose
    @SerializedName("data")
    @Since(1.0)
    var data: EventCrf? = null
) : BaseResponse() {
    /**
     * Only the payload is checked, so fields inherited from BaseResponse do not affect emptiness.
     */
    override fun isEmpty(): Boolean {
        return data == null
    }
}
