/*
 * Models a lookup response whose "data" object describes one patient record keyed by a unique
 * identifier; isEmpty reports empty only when that object is missing or null.
 */
package com.briravik.android.calling.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import java.sql.Timestamp

class PatientInfoByUniqueIdentifyResponse : BaseResponse() {

    @Since(1.0) @Expose @SerializedName("data") var data: PatientInfoByUniqueIdentifyData? = null

    /**
     * An object that parsed with every field at its default still counts as present.
     */
    override fun isEmpty(): Boolean {
        return data == null
    }

    /**
     * All parameters have defaults, so absent JSON keys leave ints at 0 and references at null.
     */
    data class PatientInfoByUniqueIdentifyData(
            @Since(1.0) @Expose @SerializedName("createdBy") var createdBy: Int = 0,
            @Since(1.0) @Expose @SerializedName("id") var id: Int = 0,
            @Since(1.0) @Expose @SerializedName("statusId") var statusId: Int = 0,
            @Since(1.0) @Expose @SerializedName("uniqueIdentifier") var uniqueIdentifier: String? = null,
            @Since(1.0) @Expose @SerializedName("uniqueIdentifierType") var uniqueIdentifierType: Int = 0,
            @Since(1.0) @Expose @SerializedName("updatedBy") var updatedBy: String? = null,
            @Since(1.0) @Expose @SerializedName("createdTime") var createdTime: Timestamp? = null,
            @Since(1.0) @Expose @SerializedName("updatedTime") var updatedTime: Timestamp? = null
    )
}
