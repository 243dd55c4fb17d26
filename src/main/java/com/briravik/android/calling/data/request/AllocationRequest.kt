/*
 * Declares two Retrofit POST calls for the allocation service, each taking a body object and
 * emitting the parsed reply as an RxJava Observable. The body classes extend BaseReqArgs, so
 * besides their own fields they also send page, pageSize and extra. SearchByMachineCode holds
 * search filters, all as nullable strings. MoveIndexReqArgs names one scheduled entry and its
 * resource, and says how to move that entry in the queue using the codes kept on MoveIndexType.
 */
package com.briravik.android.calling.data.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.model.allocation.AllocationResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

interface AllocationRequest
{
    // Paths are relative to the base URL the Retrofit instance was built with. If Gson writes the
    // body with default settings, filters left null are left out of the JSON.
    @POST("v1/appointment/machineAllocation/search")
    fun searchByMachineCode(@Body args: SearchByMachineCode): Observable<AllocationResponse>

    // Sends a MoveIndexReqArgs and answers with an OkAnyResponse; the move code in the body picks
    // where the entry goes.
    @POST("v1/calling/calling/moveIndex")
    fun moveIndex(@Body args: MoveIndexReqArgs): Observable<OkAnyResponse>

    class SearchByMachineCode : BaseReqArgs()
    {
        /**
         * 预约编号
         */
        @Expose
        @SerializedName("allocationCode")
        @Since(1.0)
        var allocationCode: String? = null
        /**
         * 预约日期
         */
        @Expose
        @SerializedName("appointmentDate")
        @Since(1.0)
        var appointmentDate: String? = null
        /**
         * 预约手机
         */
        @Expose
        @SerializedName("appointmentPhone")
        @Since(1.0)
        var appointmentPhone: String? = null
        /**
         * 预约人
         */
        @Expose
        @SerializedName("appointmentUserId")
        @Since(1.0)
        var appointmentUserId: String? = null
        /**
         * 截止日期
         */
        @Expose
        @SerializedName("endDate")
        @Since(1.0)
        var endDate: String? = null
        /**
         * 到检状态
         */
        @Expose
        @SerializedName("processStatus")
        @Since(1.0)
        var processStatus: String? = null
        /**
         * 资源分类ID
         */
        @Expose
        @SerializedName("resourceClassificationId")
        @Since(1.0)
        var resourceClassificationId: String? = null
        /**
         * 资源ID
         */
        @Expose
        @SerializedName("resourceId")
        @Since(1.0)
        var resourceId: String? = null
        /**
         * 起始日期
         */
        @Expose
        @SerializedName("startDate")
        @Since(1.0)
        var startDate: String? = null
        /**
         * 研究ID
         */
        @Expose
        @SerializedName("studyId")
        @Since(1.0)
        var studyId: String? = null
        /**
         * 计划
         */
        @Expose
        @SerializedName("studyStageId")
        @Since(1.0)
        var studyStageId: String? = null
    }

    // Moves one entry, named by appointmentSubjectId, within the queue of the resource given by
    // resourceId.
    class MoveIndexReqArgs : BaseReqArgs()
    {
        /**
         * Runtime retention keeps the annotation visible to reflection, but it checks nothing:
         * subjectMoveIndexType is a plain Int, and the codes it should carry are the constants
         * below, with 1 and 2 stepping one place and 3 jumping to the front.
         */
        @kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
        annotation class MoveIndexType
        {
            companion object
            {
                const val ABOVE   = 1           // 上移
                const val BELOW   = 2           // 下移
                const val TOP     = 3           // 移到最前面
            }
        }

        /**
         * 要移动的排程ID
         */
        @Expose
        @SerializedName("appointmentSubjectId")
        @Since(1.0)
        var appointmentSubjectId: String? = null

        /**
         * 资源ID
         */
        @Expose
        @SerializedName("resourceId")
        @Since(1.0)
        var resourceId: String? = null

        /**
         * 移动方式
         */
        @MoveIndexType
        @Expose
        @SerializedName("subjectMoveIndexType")
        @Since(1.0)
        var subjectMoveIndexType: Int = 0
    }
}
