/*
 * Gson-mapped response whose "data" key is read into a Response object, with a nullable payload
 * that drives isEmpty.
 */
package com.briravik.android.calling.data.model.event_crf

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.BaseResponse
import com.briravik.android.ctms.model.Response

data class EventCrfResponse(
        @JvmField
        @Expose
        @SerializedName("data")
        @Since(1.0)
        var data: Response? = null
): BaseResponse() {
    /**
     * A null payload marks the response empty, while the status fields inherited from BaseResponse
     * are ignored.
     */
    override fun isEmpty(): Boolean {
        return data == null
    }
}
