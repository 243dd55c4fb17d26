/*
 * Declares Retrofit calls for the calling queue, each emitting its parsed reply as an RxJava
 * Observable. GET calls pass resource and entry ids as query parameters. POST calls send a
 * BaseReqArgs subclass as the body, which also carries the inherited page, pageSize and extra.
 */
package com.briravik.android.calling.data.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.model.calling_manager.CallResponse
import com.briravik.android.calling.data.model.calling_manager.CallingListResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Queue reads come in two forms, callingList and call/list, both keyed by resource but with
 * different reply types. The writes mark a call, mark processing state with an optional reason and
 * operator for abnormal ends, ask to call a given entry, or call an entry again.
 */
interface CallingRequest
{
    /**
     * 获取叫号队列
     *
     * @param id 资源ID
     */
    @GET("v1/calling/calling/resource/callingList")
    fun getCallingList(@Query(value = "resourceId") id: String): Observable<CallingListResponse>

    /**
     * 标记叫号状态
     *
     * @param id      排程ID
     */
    @GET("v1/calling/calling/call")
    fun markResourceCallingStatus(@Query(value = "resourceAllocationId") id: String): Observable<OkAnyResponse>

    /**
     * 标记处理状态
     */
    @POST("v1/calling/calling/markProcess")
    fun markProcess(@Body args: MarkProcessReqArgs): Observable<OkAnyResponse>

    /**
     * 获取叫号列表
     *
     * @param id        资源id
     */
    @GET(value = "v1/calling/subject/call/list")
    fun getCallList(@Query(value = "resourceId") id: String): Observable<CallResponse>

    /**
     * 申请叫到指定的号
     *
     * @param resourceId 资源ID
     * @param patientCallingInfoId 叫号信息ID
     */
    @GET("v1/calling/subject/call/apply")
    fun calledApply(@Query(value = "resourceId") resourceId: String, @Query(value = "patientCallingInfoId") patientCallingInfoId: String): Observable<OkAnyResponse>

    /**
     * 重新叫号
     */
    @POST("v1/calling/calling/reCall")
    fun reCall(@Body args: ReCallReqArgs): Observable<OkAnyResponse>

    // Names the scheduled entry to call again by its resourceAllocationId, the same key
    // markResourceCallingStatus sends as a query parameter.
    class ReCallReqArgs : BaseReqArgs()
    {
        /**
         * 排程ID
         */
        @Expose
        @SerializedName("resourceAllocationId")
        @Since(1.0)
        var resourceAllocationId: String? = null
    }

    /**
     * 标记过程
     */
    class MarkProcessReqArgs : BaseReqArgs()
    {
        /**
         * 	实验安排
         */
        @Expose
        @SerializedName("resourceAllocationId")
        @Since(1.0)
        var resourceAllocationId: String? = null
        /**
         * 非正常结束原因
         */
        @Expose
        @SerializedName("markExceptionEndReason")
        @Since(1.0)
        var markExceptionEndReason: String? = null
        /**
         * 非正常结束操作人
         */
        @Expose
        @SerializedName("markExceptionEndUserId")
        @Since(1.0)
        var markExceptionEndUserId: String? = null
        /**
         * 处理状态
         */
        @Expose
        @SerializedName("markProcessStatus")
        @Since(1.0)
        var markProcessStatus: Int = 0
    }
}
