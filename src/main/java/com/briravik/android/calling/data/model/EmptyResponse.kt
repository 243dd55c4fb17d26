/*
 * Response envelope whose payload is a msg and tips pair; isEmpty reports true only while data is
 * still null, which is its default until Gson fills it.
 */
package com.briravik.android.calling.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since

open class EmptyResponse: BaseResponse() {
    override fun isEmpty() = data == null

    @Expose
    @SerializedName("data")
    @Since(1.0)
    var data: Data? = null

    data class Data(
            @Expose
            @SerializedName("msg")
            @Since(1.0)
            var msg: String,
            @Expose
            @SerializedName("tips")
            @Since(1.0)
            var tips: String
    )
}
