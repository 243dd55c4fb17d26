/*
 * Wraps a "data" payload of any type and decides from it whether the response carries a positive
 * result.
 */
package com.briravik.android.calling.data.model

import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since

open class OkResponse<T>(
        @Since(1.0) @Expose @SerializedName("data") val data: T
) : BaseResponse() {

    /**
     * Only true, the exact string "true", or a map whose first state field is true or the Int 1
     * count as non-empty; a state value that is neither Boolean nor Int also counts as non-empty.
     */
    override fun isEmpty(): Boolean {
        return if (data == null) true
        else if (data is Map<*, *>) {
            // The first state field present decides the result
            for (field in STATE_FIELDS) {
                data[field]?.let { value ->
                    return when (value) {
                        is Boolean -> !value
                        is Int -> value != 1
                        else -> false
                    }
                }
            }
            true
        } else if (data is Boolean) data != true
        else if (data is String) !TextUtils.equals(data, "true")
        else true
    }

    companion object {
        /**
         * Checked in this order.
         */
        val STATE_FIELDS = arrayOf("state", "success", "ok")
    }
}
