/*
 * Gson model for a calling-list reply whose "data" object sorts resource allocations into five
 * status lists. The reply reports itself empty only when that object is absent.
 */
package com.briravik.android.calling.data.model.calling_manager

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.BaseResponse
import com.briravik.android.calling.data.model.bases.BaseResourceAllocationInfo

import java.util.ArrayList

data class CallingListResponse(
        @SerializedName("data") @Expose @Since(1.0)
        var mData: CallingListData? = null
) : BaseResponse() {
    /**
     * This checks only the wrapper, unlike CallResponse. A data object whose five lists are all
     * null or empty still counts as not empty.
     */
    override fun isEmpty(): Boolean = this.mData == null

    /**
     * As a data class, it compares equal to another only when all five lists are equal. Each list
     * may be null on its own when its key is missing.
     */
    data class CallingListData(
            @SerializedName("checkedInResourceAllocationVO") @Expose @Since(1.0)
            var checkedInResourceAllocationVO: ArrayList<ResourceAllocationInfo>? = null,
            @SerializedName("completedResourceAllocationVO") @Expose @Since(1.0)
            var completedResourceAllocationVO: ArrayList<ResourceAllocationInfo>? = null,
            @SerializedName("processingResourceAllocationVO") @Expose @Since(1.0)
            var processingResourceAllocationVO: ArrayList<ResourceAllocationInfo>? = null,
            @SerializedName("skipedResourceAllocationVO") @Expose @Since(1.0)
            var skipedResourceAllocationVO: ArrayList<ResourceAllocationInfo>? = null,
            @SerializedName("unCheckedInResourceAllocationVO") @Expose @Since(1.0)
            var unCheckedInResourceAllocationVO: ArrayList<ResourceAllocationInfo>? = null
    ) {
        /**
         * It declares no members of its own. All of its fields come from
         * BaseResourceAllocationInfo.
         */
        class ResourceAllocationInfo : BaseResourceAllocationInfo()
    }
}
