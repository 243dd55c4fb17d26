/*
 * Declares Retrofit endpoints for updating a resource allocation, updating a patient's VIP marking
 * and fetching an allocation's QR code image, plus the Gson request bodies. Callers build a
 * ReqArgs object, fill its fields and pass it as the POST body, and responses come back as RxJava
 * Observables whose call runs on subscription. Non-null Int fields default to 0 and lists default
 * to empty, so they are always serialized even when unset, while nullable fields are omitted when
 * null. SearchAllocationReqArgs nests a filter object and a pageable whose sort type is fixed to
 * its own nested Sort class.
 */
package com.briravik.android.calling.data.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.model.bases.BasePage
import com.briravik.android.calling.data.model.patient_info.QRCodeFileResponse
import io.reactivex.Observable
import kotlin.annotation.AnnotationRetention
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 资源编排
 */
interface ResourceAllocationRequest {

    /**
     *  修改资源排班接口
     */
    @POST("v1/appointment/resourceAllocation/update")
    fun updateResourceAllocation(@Body args: UpdateResourceAllocationReqArgs): Observable<OkAnyResponse>

    /**
     *  更新标记 Vip 接口
     */
    @POST("v1/calling/subject/temporary/allocation")
    fun updateResourceVipAllocation(@Body args: UpdateResourceVipAllocationReqArgs): Observable<OkAnyResponse>

    /**
     * 获取二维码图片
     */
    @GET("v1/calling/calling/qrCode")
    fun getQRCodeImage(@Query("resourceAllocationId") resourceAllocationId: String?): Observable<QRCodeFileResponse>

    /**
     * 修改资源排班接口 请求参数
     */
    class UpdateResourceAllocationReqArgs: BaseReqArgs() {

        // appointmentUserId, isExclusive, resourceId and resourceClassificationId are plain Int
        // with a default of 0, so a caller who forgets one sends 0 rather than leaving it out.
        @Expose @SerializedName(value = "appointmentUserId") @Since(1.0) var appointmentUserId: Int = 0// 预约人员 Id
        @Expose @SerializedName(value = "isExclusive") @Since(1.0) var isExclusive: Int = 0// 是否排他预约
        @Expose @SerializedName(value = "resourceId") @Since(1.0) var resourceId: Int = 0// 预约资源 Id
        @Expose @SerializedName(value = "resourceDate") @Since(1.0) var resourceDate: String? = null// 预约日期
        @Expose @SerializedName(value = "appointmentUserPhone") @Since(1.0) var appointmentUserPhone: String? = null// 预约用户电话
        // This starts as an empty list, so an unset value goes out as [] instead of being omitted;
        // callers add period ids to this instance or replace it.
        @Expose @SerializedName(value = "resourcePeriodIds") @Since(1.0) var resourcePeriodIds: MutableList<Int> = ArrayList()// 预约时段的 Id 列表
        @Expose @SerializedName(value = "resourceClassificationId") @Since(1.0) var resourceClassificationId: Int = 0// 预约项目的数据字典中的 itemId
        @Expose @SerializedName(value = "description") @Since(1.0) var description: String? = null // 备注
        // Each entry is one patient in the booking, and each entry's nullable fields are dropped
        // from its JSON object when left null.
        @Expose @SerializedName(value = "appointmentPatientInfos") @Since(1.0) var appointmentPatientInfos: MutableList<UpdateResourceAllocationPatientInfo> = ArrayList()// 预约病人信息
        // This class does not extend BaseReqArgs, so it carries only the three fields below.
        class UpdateResourceAllocationPatientInfo {
            @Expose @SerializedName(value = "appointmentPatientPhone") @Since(1.0) var appointmentPatientPhone: String? = null
            @Expose @SerializedName(value = "appointmentStudyId") @Since(1.0) var appointmentStudyId: Int? = null
            @Expose @SerializedName(value = "appointmentSubjectId") @Since(1.0) var appointmentSubjectId: Int? = null
        }
    }

    /**
     *  修改用户 VIP 标记接口 请求参数
     */
    class UpdateResourceVipAllocationReqArgs: BaseReqArgs() {

        @Expose @SerializedName(value = "siteId") @Since(1.0) var siteId: String? = null// 部位 Id
        @Expose @SerializedName(value = "appointmentPatientPhone") @Since(1.0) var appointmentPatientPhone: String? = null// 预约人员电话
        @Expose @SerializedName(value = "name") @Since(1.0) var name: String? = null// 姓名
        @Expose @SerializedName(value = "uniqueIdentifier") @Since(1.0) var uniqueIdentifier: String? = null// 唯一标识
        /**
         * The UpdateResourceVipAllocationType annotation points to the constants below but
         * enforces nothing, so any Int, or null, can be assigned and serialized.
         */
        @Expose @SerializedName(value = "uniqueIdentifierType") @UpdateResourceVipAllocationType @Since(1.0) var uniqueIdentifierType: Int? = null// 唯一标识类型
        @Expose @SerializedName(value = "appointmentUserPhone") @Since(1.0) var appointmentUserPhone: String? = null// 预约用户电话
        @Expose @SerializedName(value = "description") @Since(1.0) var description: String? = null// 备注
        @Expose @SerializedName(value = "resourceClassificationId") @Since(1.0) var resourceClassificationId: Int = 0// 预约项目的数据字典中的 itemId
        @Expose @SerializedName(value = "studyId") @Since(1.0) var studyId: String? = null// 研究 Id
        /**
         * This takes a list of resource ids rather than the single resourceId of an update, and
         * the empty default serializes as [].
         */
        @Expose @SerializedName(value = "resourceIds") @Since(1.0) var resourceIds: MutableList<Int> = ArrayList()// 资源 Id 列表

        /**
         * Runtime retention keeps the annotation readable by reflection on the field. It takes no
         * parameters, and in this file it only groups the identifier-type constants.
         */
        @Retention(AnnotationRetention.RUNTIME)
        annotation class UpdateResourceVipAllocationType {
            // The values run from 1 to 3 and are the numbers sent as uniqueIdentifierType.
            companion object {
                const val IDENTIFIED = 1 // 受试者Uid
                const val VIP = 2 // 受试者Id
                const val TEST_CARD = 3 // 身份证
            }
        }
    }

    /**
     * 搜索资源排班的请求类
     */
    class SearchAllocationReqArgs: BaseReqArgs() {

        /**
         * The Kotlin name differs from the JSON key, since this filter object is written under
         * viewResourceAllocationsDTO; a null filter or a null pageable is left out of the body.
         */
        @Expose @SerializedName("viewResourceAllocationsDTO") @Since(1.0) var allocationFilterReqArgs: AllocationFilterReqArgs? = null
        @Expose @SerializedName("pageable") @Since(1.0) var pageable: Pageable? = null

        class AllocationFilterReqArgs {

            /**
             * Ids and date bounds here are strings, unlike the Int ids in
             * UpdateResourceAllocationReqArgs, so callers convert numbers to text before setting
             * them.
             */
            @Expose @SerializedName("resourceClassificationId") @Since(1.0) var resourceClassificationId: String? = null
            @Expose @SerializedName("resourceId") @Since(1.0) var resourceId: String? = null
            @Expose @SerializedName("appointmentSubjectId") @Since(1.0) var appointmentSubjectId: String? = null
            @Expose @SerializedName("startAtDate") @Since(1.0) var startAtDate: String? = null
            @Expose @SerializedName("endAtDate") @Since(1.0) var endAtDate: String? = null
            /**
             * appointmentProcessStatus defaults to 0 and is always sent, while
             * appointmentProcessStatusList is nullable and omitted unless set, so the body can
             * carry both a single status and a list.
             */
            @Expose @SerializedName("appointmentProcessStatus") @Since(1.0) var appointmentProcessStatus: Int = 0
            @Expose @SerializedName("userId") @Since(1.0) var userId: Int = 0
            @Expose @SerializedName("filterDate") @Since(1.0) var filterDate: String? = null
            /**
             * needPatientPhonesInfo and needStudyCodeNameInfo are Int flags defaulting to 0, so
             * they are always sent as 0 unless the caller sets another value.
             */
            @Expose @SerializedName("needPatientPhonesInfo") @Since(1.0) var needPatientPhonesInfo: Int = 0
            @Expose @SerializedName("appointmentProcessStatusList") @Since(1.0) var appointmentProcessStatusList: ArrayList<Int>? = null
            @Expose @SerializedName("needStudyCodeNameInfo") @Since(1.0) var needStudyCodeNameInfo: Int = 0
        }

        /**
         * Passing the nested Sort as the type argument ties this pageable's sort type to Sort,
         * which adds nothing to BasePage.BaseSort.
         */
        class Pageable: BasePage.BasePageable<Pageable.Sort>() {

            class Sort: BasePage.BaseSort()
        }
    }
}
