/*
 * A Retrofit service for the calling API's subject endpoints, together with the request bodies
 * they send. Each method returns an RxJava Observable that makes the HTTP call when subscribed.
 * Paths have no leading slash, so they resolve against the base URL's path. @Body arguments are
 * serialised to JSON through the Gson-annotated fields, and @Query values go into the URL. The
 * docs tie calls together: uploadFace produces the photo file id that signUp takes as
 * authenticationId, and the referenceId that updateSubjectInfo returns is what the binding request
 * names the subject by.
 */
package com.briravik.android.calling.data.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.model.Subject_info.SearchSubjectResponse
import com.briravik.android.calling.data.model.patient_info.CreatePatientResponse
import com.briravik.android.calling.data.model.patient_info.PatientAllocationInfoResponse
import com.briravik.android.calling.data.model.patient_info.PatientInfoResponse
import com.briravik.android.calling.data.model.patient_info.PatientProcessResponse
import com.briravik.android.calling.data.model.patient_info.UploadFileResponse
import com.briravik.android.calling.data.model.patient_list.PatientListResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * 受试者（患者）相关接口
 */
interface PatientRequest
{
    /**
     * 按姓名、电话、编号、身份证号、性别搜索受试者
     */
    @POST("v1/calling/subject/search")
    fun searchSubjectByInfo(@Body args: SearchSubjectInfoReqArgs): Observable<SearchSubjectResponse>

    /**
     * 将受试者关联到预约的资源
     */
    @POST("v1/calling/subject/bindMachineAllocation")
    fun bindSubjectWithMachineAllocation(@Body args: BindSubjectWithMachineAllocationReqArgs): Observable<OkAnyResponse>

    /**
     * 受试者的到检信息，其 attachmentVO 为头像
     *
     * @param subjectId 受试者ID
     */
    @GET("v1/calling/subject/process")
    fun getPatientProcessInfo(@Query("subjectId") subjectId: String): Observable<PatientProcessResponse>

    /**
     * 今日受试者列表, checkInStatus 为 null 时返回全部
     */
    @POST("v1/calling/subject/list")
    fun getPatientList(@Body arg: PatientListReqArgs): Observable<PatientListResponse>

    /**
     * 签到
     *
     * @param authenticationId 签到照片的文件ID, null 时不带照片签到
     */
    @POST("v1/calling/subject/signUp")
    fun signUp(@Query("subjectId") subjectId: String, @Query("authenticationId") authenticationId: String?): Observable<OkAnyResponse>

    /**
     * 上传签到照片, 文件在 "file" 部分
     */
    @Multipart
    @POST("v1/calling/subject/face/upload")
    fun uploadFace(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>, @Part file: MultipartBody.Part): Observable<UploadFileResponse>

    // Fetches one subject within a study by its subjectId. Both parameters are non-null, so the
    // query string always carries both.
    @GET("v1/calling/subject/view")
    fun getPatientInfo(@Query("studyId") studyId: String, @Query("subjectId") subjectId: String): Observable<PatientInfoResponse>

    /**
     * 受试者今日各状态的资源排程
     */
    @GET("v1/calling/subject/resourceAllocation/list")
    fun getPatientAllocationInfo(@Query("subjectId") id: String): Observable<PatientAllocationInfoResponse>

    /**
     * 提交受试者当日的数据
     */
    @POST("v1/calling/subject/submit")
    fun submit(@Query("subjectId") patientId: String): Observable<OkAnyResponse>

    // Looks a subject up by code within a study. It answers with the same PatientInfoResponse type
    // as getPatientInfo, so callers can handle both results alike.
    @GET("v1/calling/subject/byCode")
    fun getPatientByCode(@Query("studyId") studyId: String, @Query("code") code: String): Observable<PatientInfoResponse>

    /**
     * 新建(无 id)或更新受试者, data 为受试者的 referenceId
     */
    @POST("v1/calling/subject/update")
    fun updateSubjectInfo(@Body args: UpdateSubjectInfoReqArgs): Observable<CreatePatientResponse>

    // This is the only request type here that is Parcelable, so it can be kept in a Bundle or
    // Intent. The Parcel constructor reads the five fields in the order writeToParcel writes them.
    // Anything BaseReqArgs holds is not parcelled, so it comes back at whatever defaults
    // BaseReqArgs sets.
    class SearchSubjectInfoReqArgs() : BaseReqArgs(), Parcelable
    {
        @Expose @SerializedName("name") @Since(1.0) var name: String? = null
        @Expose @SerializedName("phone") @Since(1.0) var phone: String? = null
        @Expose @SerializedName("code") @Since(1.0) var code: String? = null
        @Expose @SerializedName("idCard") @Since(1.0) var idCard: String? = null
        // All five filters are optional. Null ones are left out of the JSON unless the Gson
        // instance is set to serialise nulls.
        @Expose @SerializedName("sex") @Since(1.0) var sex: String? = null

        constructor(parcel: Parcel) : this() {
            name = parcel.readString()
            phone = parcel.readString()
            code = parcel.readString()
            idCard = parcel.readString()
            sex = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(phone)
            parcel.writeString(code)
            parcel.writeString(idCard)
            parcel.writeString(sex)
        }

        override fun describeContents(): Int = 0

        // Naming the companion object CREATOR makes Kotlin emit a static CREATOR field on the
        // class, which is the name Parcelable lookup needs, without @JvmField.
        companion object CREATOR : Parcelable.Creator<SearchSubjectInfoReqArgs> {
            override fun createFromParcel(parcel: Parcel) = SearchSubjectInfoReqArgs(parcel)
            override fun newArray(size: Int): Array<SearchSubjectInfoReqArgs?> = arrayOfNulls(size)
        }
    }

    class PatientListReqArgs : BaseReqArgs()
    {
        /**
         * 签到状态: 0 未签到, 1 已签到
         */
        @Expose @SerializedName("checkInStatus") @Since(1.0) var checkInStatus: Int? = null
    }

    // The subject is named by its reference id rather than its id, paired with the id of the
    // allocated machine resource.
    class BindSubjectWithMachineAllocationReqArgs : BaseReqArgs()
    {
        @Expose @SerializedName("subjectReferenceId") @Since(1.0) var subjectReferenceId: String? = null
        @Expose @SerializedName("machineAllocationResourceId") @Since(1.0) var machineAllocationResourceId: String? = null
    }

    // With id null the server creates a subject; otherwise it updates that one. subjectCrfData is
    // typed Any?, so Gson serialises whatever object is set according to its runtime type.
    class UpdateSubjectInfoReqArgs : BaseReqArgs()
    {
        @Expose @SerializedName("id") @Since(1.0) var id: String? = null
        @Expose @SerializedName("subjectType") @Since(1.0) var subjectType: String? = null
        @Expose @SerializedName("subjectCrfData") @Since(1.0) var subjectCrfData: Any? = null
        @Expose @SerializedName("subjectData") @Since(1.0) var subjectData: SubjectData? = null

        /**
         * The nested profile payload. Unlike BaseSubjectVO, every value here is a String, age
         * included, and gender travels under the name sex.
         */
        class SubjectData
        {
            @Expose @SerializedName("name") @Since(1.0) var name: String? = null
            @Expose @SerializedName("age") @Since(1.0) var age: String? = null
            @Expose @SerializedName("sex") @Since(1.0) var sex: String? = null
            @Expose @SerializedName("height") @Since(1.0) var height: String? = null
            @Expose @SerializedName("weight") @Since(1.0) var weight: String? = null
            @Expose @SerializedName("phone") @Since(1.0) var phone: String? = null
            @Expose @SerializedName("idCard") @Since(1.0) var idCard: String? = null
            @Expose @SerializedName("code") @Since(1.0) var code: String? = null
            @Expose @SerializedName("birthday") @Since(1.0) var birthday: String? = null
            @Expose @SerializedName("address") @Since(1.0) var address: String? = null
            @Expose @SerializedName("vipCard") @Since(1.0) var vipCard: String? = null
        }
    }
}
