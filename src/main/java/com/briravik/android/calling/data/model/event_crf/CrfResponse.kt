/*
 * Gson-mapped response carrying a Crf under the "data" key, filtered by @Expose and @Since only if
 * Gson is set up for them.
 */
package com.briravik.android.calling.data.model.event_crf

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.BaseResponse
import com.briravik.android.ctms.model.Crf

data class CrfResponse (
        @JvmField
        @Expose
        @SerializedName("data")
        @Since(1.0)
        var data: Crf? = null
) : BaseResponse() {
    /**
     * Emptiness depends solely on whether the Crf payload was parsed.
     */
    override fun isEmpty(): Boolean {
        return data == null
    }
}
