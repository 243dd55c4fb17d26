/*
 * Gson model for a call-list reply: a list of call items under "data". The reply reports itself
 * empty when that list is null or has no entries.
 */
package com.briravik.android.calling.data.model.calling_manager

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.BaseResponse

class CallResponse : BaseResponse() {
    /**
     * A missing "data" field and an empty JSON array both count as empty.
     */
    override fun isEmpty(): Boolean = this.data.isNullOrEmpty()

    @SerializedName("data") @Expose @Since(1.0)
    var data: MutableList<CallItem>? = null

    /**
     * If the JSON omits a numeric field, it stays 0, and the string fields stay null.
     */
    class CallItem {
        @SerializedName("broadcastStatus") @Expose @Since(1.0)
        var broadcastStatus = 0
        @SerializedName("callingDate") @Expose @Since(1.0)
        var callingDate: String? = null
        @SerializedName("id") @Expose @Since(1.0)
        var id = 0
        @SerializedName("resourceAllocationId") @Expose @Since(1.0)
        var resourceAllocationId = 0
        @SerializedName("resourceId") @Expose @Since(1.0)
        var resourceId = 0
        @SerializedName("statusId") @Expose @Since(1.0)
        var statusId = 0
        @SerializedName("words") @Expose @Since(1.0)
        var words: String? = null
    }
}
