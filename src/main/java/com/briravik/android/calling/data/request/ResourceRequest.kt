/*
 * Declares Retrofit endpoints for resource classifications, resources, an allocation search and a
 * resource's allocation time, each returning an RxJava Observable of the parsed response. The
 * resource classification id links the calls: getResourceList filters by it, and the search body
 * can carry it too. SearchAllocationReqArgs is posted as JSON, with its nested Pageable carrying
 * paging and sort. Its Gson annotations fix each JSON key; @Expose and @Since only take effect if
 * the Gson instance is set up to honour them.
 */
package com.briravik.android.calling.data.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.allocation.ResourceAllocationListResponse
import com.briravik.android.calling.data.model.allocation.ResourceAllocationTimeResponse
import com.briravik.android.calling.data.model.bases.BasePage
import com.briravik.android.calling.data.model.resources.ResourceClassResponse
import com.briravik.android.calling.data.model.resources.ResourceListResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ResourceRequest {
    @GET("v1/appointment/resourceClassification/list")
    fun getResourceClass(): Observable<ResourceClassResponse>

    /**
     * The id is sent as the resourceClassificationId query parameter, not in the path.
     */
    @GET("v1/appointment/resource/list/byClassificationId")
    fun getResourceList(@Query("resourceClassificationId") id: String): Observable<ResourceListResponse>

    /**
     * Under Gson's default settings, null properties are left out of the body, so only the filters
     * that were set reach the server.
     */
    @POST("v1/calling/resourceAllocation/search")
    fun searchAllocation(@Body args: SearchAllocationReqArgs): Observable<ResourceAllocationListResponse>

    /**
     * Unlike the other lookups this takes an Int, which Retrofit writes into the query string as
     * text.
     */
    @GET("v1/calling/resource/view")
    fun getResourceAllocationTime(@Query("resourceId") resourceId: Int):Observable<ResourceAllocationTimeResponse>

    /**
     * Every property here starts null, so a new instance adds no filters beyond any fields it
     * inherits from BaseReqArgs.
     */
    class SearchAllocationReqArgs : BaseReqArgs() {
        @Expose
        @SerializedName("resourceClassificationId")
        @Since(1.0)
        var resourceClassificationId: String? = null

        @Expose
        @SerializedName("resourceId")
        @Since(1.0)
        var resourceId: String? = null

        @Expose
        @SerializedName("userId")
        @Since(1.0)
        var userId: String? = null

        @Expose
        @SerializedName("appointmentSubjectId")
        @Since(1.0)
        var appointmentSubjectId: String? = null

        @Expose
        @SerializedName("machineAllocationId")
        @Since(1.0)
        var machineAllocationId: String? = null

        @Expose
        @SerializedName("machineAllocationResourceId")
        @Since(1.0)
        var machineAllocationResourceId: String? = null

        @Expose
        @SerializedName("startAtDate")
        @Since(1.0)
        var startAtDate: String? = null

        @Expose
        @SerializedName("filterDate")
        @Since(1.0)
        var filterDate: String? = null

        @Expose
        @SerializedName("endAtDate")
        @Since(1.0)
        var endAtDate: String? = null

        @Expose
        @SerializedName("appointmentProcessStatus")
        @Since(1.0)
        var appointmentProcessStatus: String? = null

        // Serialized as a JSON array of numbers. Null drops the key, while an empty list sends [].
        @Expose
        @SerializedName("appointmentProcessStatusList")
        @Since(1.0)
        var appointmentProcessStatusList: ArrayList<Int>? = null

        @Expose
        @SerializedName("needPatientPhonesInfo")
        @Since(1.0)
        var needPatientPhonesInfo: String? = null

        @Expose
        @SerializedName("needStudyCodeNameInfo")
        @Since(1.0)
        var needStudyCodeNameInfo: String? = null

        // Left null, the request carries no paging or sort information.
        @Expose
        @SerializedName("pageable")
        @Since(1.0)
        var pageable: Pageable? = null

        // Gives BasePageable its Sort type argument; neither class adds members of its own.
        class Pageable : BasePage.BasePageable<Pageable.Sort>() {
            class Sort : BasePage.BaseSort()
        }

        // A separate filter shape that does not extend BaseReqArgs. Its userId,
        // appointmentProcessStatus, needPatientPhonesInfo and needStudyCodeNameInfo are Int fields
        // starting at 0, so unlike the outer class they are always written, as 0 when never set.
        class AllocationFilterReqArgs {
            @Expose
            @SerializedName("resourceClassificationId")
            @Since(1.0)
            var resourceClassificationId: String? = null

            @Expose
            @SerializedName("resourceId")
            @Since(1.0)
            var resourceId: String? = null

            @Expose
            @SerializedName("userId")
            @Since(1.0)
            var userId = 0

            @Expose
            @SerializedName("appointmentSubjectId")
            @Since(1.0)
            var appointmentSubjectId: String? = null

            @Expose
            @SerializedName("startAtDate")
            @Since(1.0)
            var startAtDate: String? = null

            @Expose
            @SerializedName("filterDate")
            @Since(1.0)
            var filterDate: String? = null

            @Expose
            @SerializedName("endAtDate")
            @Since(1.0)
            var endAtDate: String? = null

            @Expose
            @SerializedName("appointmentProcessStatus")
            @Since(1.0)
            var appointmentProcessStatus = 0

            @Expose
            @SerializedName("appointmentProcessStatusList")
            @Since(1.0)
            var appointmentProcessStatusList: ArrayList<Int>? = null

            @Expose
            @SerializedName("needPatientPhonesInfo")
            @Since(1.0)
            var needPatientPhonesInfo = 0

            @Expose
            @SerializedName("needStudyCodeNameInfo")
            @Since(1.0)
            var needStudyCodeNameInfo = 0
        }
    }
}
