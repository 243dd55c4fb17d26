/*
 * Holds a list of site entries read from the response's "data" array; isEmpty is true only when
 * that array is absent or null.
 */
package com.briravik.android.calling.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since

class SiteResponse : BaseResponse() {

    @Since(1.0) @Expose @SerializedName("data") var items: List<SiteData>? = null

    /**
     * A zero-length array still returns false, so callers see an empty list rather than an empty
     * response.
     */
    override fun isEmpty(): Boolean {
        return items == null
    }

    /**
     * Every field, ids included, is kept as a nullable String.
     */
    data class SiteData(
            @Since(1.0) @Expose @SerializedName("code") var code: String? = null,
            @Since(1.0) @Expose @SerializedName("id") var id: String? = null,
            @Since(1.0) @Expose @SerializedName("name") var name: String? = null,
            @Since(1.0) @Expose @SerializedName("parentId") var parentId: String? = null,
            @Since(1.0) @Expose @SerializedName("statusId") var statusId: String? = null,
            @Since(1.0) @Expose @SerializedName("uuid") var uuid: String? = null
    ) {
        override fun toString(): String {
            return "StudyData(name=" + name + ")"
        }
    }
}
