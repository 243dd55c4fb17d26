/*
 * Declares Retrofit endpoints for viewing, creating and saving event CRF records and for fetching
 * event context, together with the Gson body classes they post. Each method returns an RxJava
 * Observable, and with Retrofit's RxJava adapter the HTTP call runs when that Observable is
 * subscribed. Calls share no state and need no set order. The body classes use nullable fields
 * that default to null, and Gson leaves null fields out of the JSON by default, so callers set
 * only what they need. Every field carries @Expose and @Since(1.0), so a Gson instance that
 * excludes unexposed fields still writes them, as long as its configured version is unset or at
 * least 1.0.
 */
package com.briravik.android.calling.data.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.annotation.ApiModelProperty
import com.briravik.android.calling.data.model.event_crf.CreateEventCrfResponse
import com.briravik.android.calling.data.model.event_crf.CreateEventResponse
import com.briravik.android.calling.data.model.event_crf.CrfResponse
import com.briravik.android.calling.data.model.event_crf.EventContextResponse
import com.briravik.android.calling.data.model.event_crf.EventCrfResponse
import com.briravik.android.calling.data.model.event_crf.SaveEventCrfResponse
import com.briravik.android.ctms.model.CrfFieldDataItem
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface EventCrfRequest {

    @GET("v1/rcs/rpc/ctms/eventCrf/view")
    fun getEventCrfView(@Query("studyId") studyId: String?, @Query("eventCrfId") eventCrfId: String?): Observable<EventCrfResponse>
    /**
     * The Kotlin parameter studyId is sent under the query name appointmentStudyId, not studyId.
     */
    @GET("v1/rcs/rpc/ctms/crf/view")
    fun getCrf(@Query("appointmentStudyId") studyId: String?, @Query("crfId") crfId: String?): Observable<CrfResponse>
    @POST("v1/rcs/rpc/ctms/eventCrf/create")
    fun createEventCrf(@Query("studyId") studyId: String?, @Body args: CreateEventCrfReqArgs): Observable<CreateEventCrfResponse>
    @POST("v1/rcs/rpc/ctms/event/create")
    fun createEvent(@Query("studyId") studyId: String?, @Body args: CreateEventReqArgs): Observable<CreateEventResponse>
    @POST("v1/rcs/rpc/ctms/eventCrf/save")
    fun saveEventCrf(@Query("studyId") studyId: String?, @Body args: SaveEventCrfReqArgs): Observable<SaveEventCrfResponse>
    /**
     * studyId goes in the query string here, while EventCrfContextReqArgs also carries its own
     * studyId in the body, so the caller fills both.
     */
    @POST("v1/rcs/rpc/ctms/eventContext")
    fun getEventCrfContext(@Query("studyId") studyId: String?, @Body args: EventCrfContextReqArgs): Observable<EventContextResponse>

    class CreateEventReqArgs: BaseReqArgs() {

        @Expose @SerializedName("eventDefinitionReferenceId") @Since(1.0) var eventDefinitionReferenceId: String? = null
        @Expose @SerializedName("ordinal") @Since(1.0) var ordinal: String? = null
        @Expose @SerializedName("eventDefinitionId") @Since(1.0) var eventDefinitionId: String? = null
        @Expose @SerializedName("subjectId") @Since(1.0) var subjectId: String? = null
    }

    class SaveEventCrfReqArgs: BaseReqArgs() {

        /**
         * Each item is one name/value pair with string values. For a field filled more than once,
         * the name takes a suffix .y that counts from 0, so the second record of a repeated field
         * ends in .1.
         */
        @Expose @SerializedName("data") @Since(1.0) @ApiModelProperty("用户提交的数据，都是 名值 格式，且都是字符串, 如果是多次填写记录，使用 xxx-xxxx-xxxxx-xxxxxx.y y 从 0 开始")
        var data: List<CrfFieldDataItem>? = null
        @Expose @SerializedName("revision") @Since(1.0) @ApiModelProperty("EventCrf的版本") var revision: Int? = null
        @Expose @SerializedName("eventCrfId") @Since(1.0) @ApiModelProperty("EventCrf 的 uuid") var eventCrfId: String? = null
        /**
         * isPad and markForComplete are Int flags rather than Boolean, so they serialize as
         * numbers, and either one left null is omitted from the body.
         */
        @Expose @SerializedName("isPad") @Since(1.0) @ApiModelProperty("是否源于pad") var isPad: Int? = null
        @Expose @SerializedName("crfId") @Since(1.0) @ApiModelProperty("Crf 的 uuid") var crfId: String? = null
        @Expose @SerializedName("markForComplete") @Since(1.0) @ApiModelProperty("标记CRF是否已完成") var markForComplete: Int? = null
    }

    class CreateEventCrfReqArgs: BaseReqArgs() {

        @Expose @SerializedName("crfId") @Since(1.0) var crfId: String? = null
        @Expose @SerializedName("eventId") @Since(1.0) var eventId: String? = null
        @Expose @SerializedName("siteId") @Since(1.0) var siteId: String? = null
        /**
         * Unlike the other fields this one has a default, so every create request carries this
         * client string unless the caller overwrites it or sets it to null.
         */
        @Expose @SerializedName("client") @Since(1.0) var client: String? = "Android-CallingManager"
    }

    class EventCrfReqArgs: BaseReqArgs() {

        @Expose @SerializedName("crfReferenceUuid") @Since(1.0) var crfReferenceUuid: String? = null
        @Expose @SerializedName("eventDefinitionReferenceUuid") @Since(1.0) var eventDefinitionReferenceUuid: String? = null
        @Expose @SerializedName("eventDefinitionId") @Since(1.0) var eventDefinitionId: String? = null
        @Expose @SerializedName("subjectId") @Since(1.0) var subjectId: String? = null
    }

    class EventCrfContextReqArgs: BaseReqArgs() {

        @Expose @SerializedName("studyId") @Since(1.0) var studyId: String? = null
        @Expose @SerializedName("subjectId") @Since(1.0) var subjectId: String? = null
        /**
         * These two options have non-null defaults, so they are always sent: includeEventCrf as
         * the number 1 and includeFieldValueInfo as the JSON boolean true.
         */
        @Expose @SerializedName("includeEventCrf") @Since(1.0) var includeEventCrf: Int = 1
        @Expose @SerializedName("includeFieldValueInfo") @Since(1.0) var includeFieldValueInfo: Boolean = true
    }
}
