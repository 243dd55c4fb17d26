/*
 * Gson model for the reply to saving an event CRF, where the payload under the "data" key is read
 * into a nested class holding error entries, calculated values and a revision string; the @Expose
 * and @Since(1.0) marks only take effect when the Gson instance is built to honour them.
 */
package com.briravik.android.calling.data.model.event_crf

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.BaseResponse

class SaveEventCrfResponse() : BaseResponse() {

    @Expose
    @SerializedName("data")
    @Since(1.0)
    var data: SaveEventCrfData? = null

    /**
     * Only a missing or null "data" key counts as empty, so a payload whose errors list is empty
     * is still treated as content.
     */
    override fun isEmpty(): Boolean  {
        return data == null
    }

    data class SaveEventCrfData constructor(
        @Expose
        @SerializedName("errors")
        @Since(1.0)
         var errors: List<SaveEventCrfDataErrors>?,

        @Expose
        @SerializedName("calculatedData")
        @Since(1.0)
         var calculatedData: Any?,

        @Expose
        @SerializedName("revision")
        @Since(1.0)
         var revision: String?
    ){
        /**
         * Every field defaults to null, so an error entry lacking a key keeps null there instead
         * of failing.
         */
        data class SaveEventCrfDataErrors constructor(
            @Expose
            @SerializedName("type")
            @Since(1.0)
            var type: Int? = null,

            @Expose
            @SerializedName("id")
            @Since(1.0)
            var id: String? = null,

            @Expose
            @SerializedName("ordinal")
            @Since(1.0)
            var ordinal: Int? = null,

            @Expose
            @SerializedName("message")
            @Since(1.0)
            var message: String? = null
        )

    }

}
