/*
 * Holds the body of a subject search reply as Gson maps it: the response wraps a data object,
 * which wraps a list of subject records. The isEmpty override reports whether that list holds any
 * records. The Expose and Since annotations take effect only if the Gson instance is set to
 * require Expose or is given a version.
 */
package com.briravik.android.calling.data.model.Subject_info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.BaseResponse

/**
 * A missing or null "data" key leaves data null, and isEmpty then treats the response as empty.
 */
data class SearchSubjectResponse(
    @Expose
    @SerializedName("data")
    @Since(1.0)
    var data: SearchSubjectData? = null
) : BaseResponse() {
    override fun isEmpty(): Boolean {
        // Safe calls give null if either data or items is null; otherwise they give the list's own
        // emptiness.
        val isEmpty = data?.items?.isEmpty()
        // A null result counts as empty. For example, {"data":{}} and {"data":{"items":[]}} both
        // give true, while one item gives false.
        return isEmpty ?: true
    }
    /**
     * Only items is mapped here; anything else on the data object comes from BaseData.
     */
    data class SearchSubjectData(
        @SerializedName("items")
        @Expose
        @Since(1.0)
        var items: ArrayList<SearchSubjectItem>? = null
    ) : BaseData() {
        /**
         * Every parameter has a default, so Kotlin gives this class a no-argument constructor.
         * Keys missing from the JSON then stay 0, 0.0 or null. crfDataVO is untyped, so it keeps
         * whatever generic structure Gson builds.
         */
        data class SearchSubjectItem(
            @Expose
            @SerializedName("address")
            @Since(1.0)
            var address: String? = null,
            @Expose
            @SerializedName("age")
            @Since(1.0)
            var age: Int = 0,
            @Expose
            @SerializedName("code")
            @Since(1.0)
            var code: String? = null,
            @Expose
            @SerializedName("createdBy")
            @Since(1.0)
            var createdBy: Int = 0,
            @Expose
            @SerializedName("createdTime")
            @Since(1.0)
            var createdTime: java.sql.Timestamp? = null,
            @Expose
            @SerializedName("crfDataId")
            @Since(1.0)
            var crfDataId: Int = 0,
            @Expose
            @SerializedName("crfDataVO")
            @Since(1.0)
            var crfDataVO: Any? = null,
            @Expose
            @SerializedName("height")
            @Since(1.0)
            var height: Double = 0.0,
            @Expose
            @SerializedName("id")
            @Since(1.0)
            var id: Int = 0,
            @Expose
            @SerializedName("idCard")
            @Since(1.0)
            var idCard: String? = null,
            @Expose
            @SerializedName("name")
            @Since(1.0)
            var name: String? = null,
            @Expose
            @SerializedName("phone")
            @Since(1.0)
            var phone: String? = null,
            @Expose
            @SerializedName("referenceId")
            @Since(1.0)
            var referenceId: Int = 0,
            @Expose
            @SerializedName("sex")
            @Since(1.0)
            var sex: Int = 0,
            @Expose
            @SerializedName("snapshot")
            @Since(1.0)
            var snapshot: Int = 0,
            @Expose
            @SerializedName("statusId")
            @Since(1.0)
            var statusId: Int = 0,
            @Expose
            @SerializedName("subjectType")
            @Since(1.0)
            var subjectType: Int = 0,
            @Expose
            @SerializedName("updatedBy")
            @Since(1.0)
            var updatedBy: Int = 0,
            @Expose
            @SerializedName("vipCard")
            @Since(1.0)
            var vipCard: String? = null,
            @Expose
            @SerializedName("updatedTime")
            @Since(1.0)
            var updatedTime: java.sql.Timestamp? = null,
            @Expose
            @SerializedName("weight")
            @Since(1.0)
            var weight: Double = 0.0
        )
    }
}
