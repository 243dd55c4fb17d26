/*
 * Maps a JSON response whose user profile sits under a "data" key, for Gson to fill in. The outer
 * class holds the profile object, and isEmpty reports whether that object arrived. The nested data
 * class holds the profile fields, each kept as the raw JSON string.
 */
package com.briravik.android.calling.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since

class UserInfoResponse : BaseResponse() {
    @SerializedName("data")
    @Expose
    @Since(1.0)
    var data: UserInfoData? = null

    /**
     * Empty means only that "data" was missing or JSON null. A "data" object whose fields are all
     * null still counts as not empty.
     */
    override fun isEmpty(): Boolean {
        return data == null
    }

    /**
     * Every parameter has a default, so Kotlin also emits a no-argument constructor for Gson to
     * call. Keys absent from the JSON stay null, and flag-like fields such as isRealAuth stay
     * text, not Boolean.
     */
    data class UserInfoData(
        @SerializedName("address")
        @Expose
        @Since(1.0)
        var address: String? = null,
        @SerializedName("birthday")
        @Expose
        @Since(1.0)
        var birthday: String? = null,
        @SerializedName("city")
        @Expose
        @Since(1.0)
        var city: String? = null,
        @SerializedName("county")
        @Expose
        @Since(1.0)
        var county: String? = null,
        @SerializedName("departmentId")
        @Expose
        @Since(1.0)
        var departmentId: String? = null,
        @SerializedName("departmentName")
        @Expose
        @Since(1.0)
        var departmentName: String? = null,
        @SerializedName("description")
        @Expose
        @Since(1.0)
        var description: String? = null,
        @SerializedName("email")
        @Expose
        @Since(1.0)
        var email: String? = null,
        @SerializedName("imageUrl")
        @Expose
        @Since(1.0)
        var imageUrl: String? = null,
        @SerializedName("imageViewUrl")
        @Expose
        @Since(1.0)
        var imageViewUrl: String? = null,
        @SerializedName("institution")
        @Expose
        @Since(1.0)
        var institution: String? = null,
        @SerializedName("isRealAuth")
        @Expose
        @Since(1.0)
        var isRealAuth: String? = null,
        @SerializedName("mobilePhone")
        @Expose
        @Since(1.0)
        var mobilePhone: String? = null,
        @SerializedName("name")
        @Expose
        @Since(1.0)
        var name: String? = null,
        @SerializedName("professional")
        @Expose
        @Since(1.0)
        var professional: String? = null,
        @SerializedName("province")
        @Expose
        @Since(1.0)
        var province: String? = null,
        @SerializedName("roleCode")
        @Expose
        @Since(1.0)
        var roleCode: String? = null,
        @SerializedName("sex")
        @Expose
        @Since(1.0)
        var sex: String? = null,
        @SerializedName("type")
        @Expose
        @Since(1.0)
        var type: String? = null,
        @SerializedName("userId")
        @Expose
        @Since(1.0)
        var userId: String? = null
    ) {

    }
}
