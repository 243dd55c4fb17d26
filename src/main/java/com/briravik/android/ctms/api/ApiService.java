/*
 * Declares the Retrofit contract the Android client uses to reach the clinical-trial backend. It
 * covers login and token exchange, study, site and user lookups, subjects, visits, forms and their
 * data, and follow-up features such as phone lists, call history, recordings and picture folders.
 * It also covers file upload and download. Retrofit turns each method into an HTTP request and
 * returns an unexecuted Call, which the caller runs with execute or enqueue. Most calls carry a
 * studyId query parameter, and most responses come back inside the RestResponse wrapper.
 */
package com.briravik.android.ctms.api;

import com.briravik.android.annotation.Definition;
import com.briravik.android.ctms.model.Attachment;
import com.briravik.android.ctms.model.Crf;
import com.briravik.android.ctms.model.CtmsConfig;
import com.briravik.android.ctms.model.DiscrepancyNote;
import com.briravik.android.ctms.model.DoctorPhoneVO;
import com.briravik.android.ctms.model.EdcConfig;
import com.briravik.android.ctms.model.EditCheck;
import com.briravik.android.ctms.model.Event;
import com.briravik.android.ctms.model.EventContext;
import com.briravik.android.ctms.model.EventCrf;
import com.briravik.android.ctms.model.EventCrfUpdateBean;
import com.briravik.android.ctms.model.EventDefinition;
import com.briravik.android.ctms.model.FormPictureVO;
import com.briravik.android.ctms.model.PictureFolderVO;
import com.briravik.android.ctms.model.PictureVO;
import com.briravik.android.ctms.model.Response;
import com.briravik.android.ctms.model.Study;
import com.briravik.android.ctms.model.StudyUser;
import com.briravik.android.ctms.model.Subject;
import com.briravik.android.ctms.model.SubjectPhoneVO;
import com.briravik.android.ctms.model.UserInfo;
import com.briravik.android.ctms.model.cfms.CalledHistoryVO;
import com.briravik.android.ctms.model.cfms.EventStatusVO;
import com.briravik.android.ctms.model.cfms.FormImagesCrfsVO;
import com.briravik.android.ctms.model.cfms.RecordVO;
import com.briravik.android.ctms.model.cfms.SubjectDetailInfo;
import com.briravik.android.ctms.model.cfms.SubjectRealInfoVO;
import com.briravik.android.ctms.model.cfms.SubjectVO;
import com.briravik.android.ctms.model.cfms.TimeShaftVO;
import com.briravik.android.ctms.model.consts.PageVO;
import com.briravik.android.ctms.model.consts.Pageable;
import com.briravik.android.ctms.model.dto.BindAttachmentWithFolderDTO;
import com.briravik.android.ctms.model.dto.BindAttachmentWithSubjectDTO;
import com.briravik.android.ctms.model.dto.CallPhoneToSubjectDTO;
import com.briravik.android.ctms.model.dto.CrfImagesListDTO;
import com.briravik.android.ctms.model.dto.DiscrepancyNoteAddDTO;
import com.briravik.android.ctms.model.dto.DoctorPhoneAddDTO;
import com.briravik.android.ctms.model.dto.DoctorPhoneUpdateDTO;
import com.briravik.android.ctms.model.dto.EventAddDTO;
import com.briravik.android.ctms.model.dto.EventCrfAddDTO;
import com.briravik.android.ctms.model.dto.EventCrfDataUpdateDTO;
import com.briravik.android.ctms.model.dto.EventUpdateDTO;
import com.briravik.android.ctms.model.dto.JwtTokenDTO;
import com.briravik.android.ctms.model.dto.PhoneLoginDTO;
import com.briravik.android.ctms.model.dto.PictureListDTO;
import com.briravik.android.ctms.model.dto.RecordListDTO;
import com.briravik.android.ctms.model.dto.SendVerifyCodeDTO;
import com.briravik.android.ctms.model.dto.StudyIndexManageDTO;
import com.briravik.android.ctms.model.dto.StudyUserIndexManageDTO;
import com.briravik.android.ctms.model.dto.SubjectAddDTO;
import com.briravik.android.ctms.model.dto.SubjectIndexDTO;
import com.briravik.android.ctms.model.dto.SubjectPhoneAddDTO;
import com.briravik.android.ctms.model.dto.SubjectPhoneListDTO;
import com.briravik.android.ctms.model.dto.SubjectPhoneUpdateDTO;
import com.briravik.android.ctms.model.dto.SubjectUpdateDTO;
import com.briravik.android.ctms.model.dto.cfms.CalledHistoryDTO;
import com.briravik.android.ctms.model.dto.cfms.SubjectListDTO;
import com.briravik.android.http.RestResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * Unlike every other path here, this one lacks a leading slash, so Retrofit resolves it
     * against the full base URL. With a base ending in /gateway/ it becomes
     * /gateway/api/ctms/v1/user/profile, while paths starting with / resolve from the host root
     * and drop that segment.
     */
    @Definition("个人信息")
    @GET("api/ctms/v1/user/profile")
    Call<RestResponse<UserInfo>> getUserProfile();


    @Definition("获取JwtToken")
    @POST("/api/auth/jwt/token")
    Call<RestResponse<String>> getJwtToken(@Body JwtTokenDTO jwtTokenDTO);

    @Definition("获取项目基础配置信息")
    @POST("/api/ctms/v1/ctms/study/basic/config/view")
    Call<RestResponse<CtmsConfig>> getCtmsConfig(@Query("studyId") String studyId);


    /**
     * Same shape as the basic config call: empty POST body, with studyId in the query string.
     */
    @Definition("获取项目EDC配置信息")
    @POST("/api/ctms/v1/ctms/study/edc/config/view")
    Call<RestResponse<EdcConfig>> getEdcConfig(@Query("studyId") String studyId);



    /*======================================================*
     ************************交互接口************************
     *======================================================*/


    @Definition("验证码登录")
    @POST("/api/auth/jwt/phoneLogin")
    Call<RestResponse<String>> phoneLogin(@Body PhoneLoginDTO phoneLoginDTO);

    /**
     * The data type is Object, so any payload is parsed into a generic structure rather than a
     * model class.
     */
    @Definition("发送验证码")
    @POST("/api/admin/noauth/sendMessage")
    Call<RestResponse<Object>> sendVerifyCode(@Body SendVerifyCodeDTO sendVerifyCodeDTO);


    /**
     * Combines a JSON filter body with free-form query parameters. Retrofit throws if the map
     * itself is null or holds a null value. An empty map adds nothing to the URL.
     */
    @Definition("获取我可见的项目")
    @POST("/api/ctms/v1/edc/study/search")
    Call<RestResponse<PageVO<Study>>> getStudies(@Body StudyIndexManageDTO studyIndexManageDTO,
                                                 @QueryMap Map<String, String> query);

    @Definition("获取可见的分中心列表")
    @POST("/api/ctms/v1/edc/study/my/sites")
    Call<RestResponse<PageVO<Study>>> getStudySites(@Query("studyId") String studyId,
                                                    @QueryMap Map<String, String> query);

    /**
     * The result of a site lookup is deserialized into the same Study model used for studies.
     */
    @Definition("获取分中心信息")
    @GET("/api/ctms/v1/edc/site/view")
    Call<RestResponse<Study>> getSite(@Query("siteId") String siteId,
                                      @Query("studyId") String studyId);

    /**
     * A GET with a single query parameter and no body.
     */
    @Definition("获取项目信息")
    @GET("/api/ctms/v1/edc/study/view")
    Call<RestResponse<Study>> getStudy(@Query("studyId") String studyId);


    /*======================================================*
    ************************中心实体************************
    *======================================================*/

    @Definition("获取项目用户")
    @POST("/api/ctms/v1/study/user/index")
    Call<RestResponse<PageVO<StudyUser>>> getStudyUsers(@Body StudyUserIndexManageDTO studyUserIndexManageDTO,
                                                       @Query("studyId") String studyId);


    @Definition("获取受试者列表")
    @POST("/api/ctms/v1/edc/subject/index")
    Call<RestResponse<PageVO<Subject>>> getSubjects(@Query("studyId") String studyId,
                                                    @Body SubjectIndexDTO subjectIndexDTO,
                                                    @QueryMap Pageable pageable);
    /**
     * The subject and study ids are passed as query parameters in the declared order.
     */
    @Definition("获取受试者信息")
    @GET("/api/ctms/v1/edc/subject/info")
    Call<RestResponse<Subject>> getSubject(@Query("subjectId") String subjectId,
                                           @Query("studyId") String studyId);

    /**
     * Returns one EventContext for the given subject within the study.
     */
    @Definition("获取单个受试者访视详情")
    @GET("/api/ctms/v1/edc/subject/eventContext")
    Call<RestResponse<EventContext>> getEventContext(@Query("studyId") String studyId,
                                                     @Query("subjectId") String subjectId);

    /**
     * The Java parameter is crfId but the query key sent is id, so the server sees
     * ?id=...&studyId=....
     */
    @Definition("获取表单详细信息")
    @GET("/api/ctms/v1/edc/crf/view")
    Call<RestResponse<Crf>> getCrf(@Query("id") String crfId,
                                   @Query("studyId") String studyId);

    /**
     * The payload is a plain list, not a paged PageVO, so every edit check for the form arrives in
     * one response.
     */
    @Definition("获取表单DVPRULES信息")
    @GET("/api/ctms/v1/edc/crf/editcheck/index")
    Call<RestResponse<List<EditCheck>>> getCrfEditChecks(@Query("studyId") String studyId,
                                                         @Query("crfId") String crfId);


    /**
     * The whole list for a study comes back unpaged; only studyId narrows it.
     */
    @Definition("获取访视计划和访视计划表单信息")
    @GET("/api/ctms/v1/edc/event/definition/index")
    Call<RestResponse<List<EventDefinition>>> getEventDefinitions(@Query("studyId") String studyId);

    /**
     * Here id identifies the event form, and its data is returned as a Response model. When
     * revision is null, Retrofit leaves it off the URL. Otherwise it is written via toString, so 3
     * becomes revision=3.
     */
    @Definition("获取表单数据")
    @GET("/api/ctms/v1/edc/eventcrf/view")
    Call<RestResponse<Response>> getEventCrfData(@Query("studyId") String studyId,
                                                 @Query("id") String id,
                                                 @Query("revision") Integer revision);

    /**
     * Unpaged list of Crf objects for the study; compare getCrf for a single full form.
     */
    @Definition("获取表单简单列表信息")
    @GET("/api/ctms/v1/edc/crf/simpleIndex")
    Call<RestResponse<List<Crf>>> getSimpleCrfs(@Query("studyId") String studyId);
    /*======================================================*
    ************************随访实体************************
    *======================================================*/


    @Definition("获取受试者列表-随访")
    @POST("/api/ctms/v1/cfms/follow/subject/list")
    Call<RestResponse<PageVO<SubjectVO>>> getSubjectList(@Query("studyId") String studyId,
                                                         @Body SubjectListDTO subjectListDTO);


    /**
     * Takes three identifiers, all sent as query parameters, and returns a SubjectRealInfoVO.
     */
    @Definition("获取受试者脱敏了的信息")
    @GET("/api/ctms/v1/cfms/follow/subject/real/info")
    Call<RestResponse<SubjectRealInfoVO>> getRealInfo(@Query("userId") String userId,
                                                    @Query("siteId") String siteId,
                                                    @Query("studyId") String studyId);

    /**
     * Only userId and studyId are sent; no site is involved in this lookup.
     */
    @Definition("获取受试者详细信息")
    @GET("/api/ctms/v1/cfms/follow/subject/view")
    Call<RestResponse<SubjectDetailInfo>> getSubjectDetail(@Query("userId")  String userId,
                                                          @Query("studyId")  String studyId );

    /**
     * Keyed by the same studyId, siteId and userId triple as getEventStatus, returning a list of
     * TimeShaftVO entries.
     */
    @Definition("获取受试者时间轴")
    @GET("/api/ctms/v1/cfms/follow/subject/event/timeshaft")
    Call<RestResponse<List<TimeShaftVO>>> getTimeShaft(@Query("studyId")  String studyId,
                                                       @Query("siteId")  String siteId,
                                                       @Query("userId")  String userId);

    /**
     * Same three query parameters as the timeline call, but yields EventStatusVO entries.
     */
    @Definition("获取访视状态")
    @GET("/api/ctms/v1/cfms/follow/subject/event/status")
    Call<RestResponse<List<EventStatusVO>>> getEventStatus(@Query("studyId")  String studyId,
                                                      @Query("siteId") String siteId,
                                                      @Query("userId")  String userId);

    /**
     * Unpaged list of FormImagesCrfsVO for the study.
     */
    @Definition("获取图片分类列表")
    @GET("/api/ctms/v1/cfms/crf/fileList")
    Call<RestResponse<List<FormImagesCrfsVO>>> getFormImagesCrfs(@Query("studyId")  String studyId);

    /**
     * The payload is a List rather than PageVO, even though a Pageable map is sent.
     */
    @Definition("获取图片分类中的图片列表")
    @POST("/api/ctms/v1/cfms/crf/files")
    Call<RestResponse<List<FormPictureVO>>> getCrfImages(@Body CrfImagesListDTO crfImagesListDTO,
                                                         @Query("studyId") String studyId,
                                                         @QueryMap Pageable pageable);

    /**
     * The form data goes in the body and the result is an EventCrfUpdateBean rather than the saved
     * data itself.
     */
    @Definition("保存访视表单")
    @POST("/api/ctms/v1/edc/eventcrf/save")
    Call<RestResponse<EventCrfUpdateBean>> saveEventCrf(@Body EventCrfDataUpdateDTO eventCrfDataUpdateDTO,
                                                        @Query("studyId") String studyId);

    /**
     * entityType is passed through as an arbitrary string and chooses which folders are returned.
     */
    @Definition("获取图片分类列表")
    @GET("/api/ctms/v1/manage/folder/index")
    Call<RestResponse<List<PictureFolderVO>>> getPictureFolder(@Query("entityType")  String entityType,
                                                               @Query("studyId")  String studyId);

    /**
     * Paged like the call history and recordings: filter in the body, paging entries from the
     * Pageable map.
     */
    @Definition("获取图片分类中的图片列表")
    @POST("/api/ctms/v1/folder/list")
    Call<RestResponse<PageVO<PictureVO>>> getPictureList(@Body PictureListDTO pictureListDTO,
                                                         @Query("studyId") String studyId,
                                                         @QueryMap Pageable pageable);

    /**
     * The binding DTO is the body; the response is the resulting PictureVO.
     */
    @Definition("图片和分类捆一起")
    @POST("/api/ctms/v1/folder/upload")
    Call<RestResponse<PictureVO>> bindFileIdWithFolderId(@Body BindAttachmentWithFolderDTO bindAttachmentWithFolderDTO,
                                                         @Query("studyId") String studyId);

    /**
     * The result type is Object, so only the wrapper's outcome is modelled.
     */
    @Definition("录音和受试者捆一起")
    @POST("/api/ctms/v1/cfms/subject/voice/update")
    Call<RestResponse<Object>> bindRecordIdWithSubjectId(@Body BindAttachmentWithSubjectDTO bindAttachmentWithSubjectDTO,
                                                         @Query("studyId") String studyId);

    /**
     * The new event is returned as an Event.
     */
    @Definition("创建访视")
    @POST("/api/ctms/v1/edc/event/schedule")
    Call<RestResponse<Event>> createEvent(@Body EventAddDTO eventAddDTO,
                                          @Query("studyId") String studyId);

    /**
     * The update DTO goes in the body; the updated Event comes back.
     */
    @Definition("更新访视")
    @POST("/api/ctms/v1/edc/event/update")
    Call<RestResponse<Event>> updateEvent(@Body EventUpdateDTO eventUpdateDTO,
                                          @Query("studyId") String studyId);

    /**
     * Returns the created Subject.
     */
    @Definition("添加受试者")
    @POST("/api/ctms/v1/edc/subject/add")
    Call<RestResponse<Subject>> addSubject(@Body SubjectAddDTO subjectAddDTO,
                                          @Query("studyId") String studyId);

    /**
     * Returns the Subject after the update.
     */
    @Definition("更新受试者")
    @POST("/api/ctms/v1/edc/subject/update")
    Call<RestResponse<Subject>> updateSubject(@Body SubjectUpdateDTO subjectUpdateDTO,
                                           @Query("studyId") String studyId);

    /**
     * Paged list of CalledHistoryVO: filter DTO in the body, paging entries from the Pageable map.
     */
    @Definition("通话记录")
    @POST("/api/ctms/v1/cfms/phone/list")
    Call<RestResponse<PageVO<CalledHistoryVO>>> getCalledHistory(@Body CalledHistoryDTO calledHistoryDTO,
                                                                 @Query("studyId") String studyId,
                                                                 @QueryMap Pageable pageable);

    /**
     * Despite the parameter name, the body is a SubjectPhoneListDTO. The response is a plain,
     * unpaged list.
     */
    @Definition("获取受试者电话列表")
    @POST("/api/ctms/v1/cfms/subject/phone/list")
    Call<RestResponse<List<SubjectPhoneVO>>> getSubjectPhoneList(@Body SubjectPhoneListDTO subjectIndexDTO,
                                                                 @Query("studyId") String studyId);

    /**
     * Sends a SubjectPhoneUpdateDTO to the phone update endpoint; the response payload is untyped.
     */
    @Definition("删除受试者电话")
    @POST("/api/ctms/v1/cfms/subject/phone/update")
    Call<RestResponse<Object>> delSubjectPhoneList(@Body SubjectPhoneUpdateDTO subjectPhoneUpdateDTO,
                                                              @Query("studyId") String studyId);

    /**
     * Add counterpart of the subject phone update call, also with an untyped result.
     */
    @Definition("添加受试者电话")
    @POST("/api/ctms/v1/cfms/subject/phone/add")
    Call<RestResponse<Object>> addSubjectPhoneList(@Body SubjectPhoneAddDTO subjectPhoneAddDTO,
                                                              @Query("studyId") String studyId);

    /**
     * A GET keyed only by studyId.
     */
    @Definition("获取医生电话列表")
    @GET("/api/ctms/v1/cfms/study/user/phone/list")
    Call<RestResponse<List<DoctorPhoneVO>>> getDoctorPhoneList(@Query("studyId") String studyId);


    /**
     * The body is a DoctorPhoneUpdateDTO despite the parameter being named subjectPhoneUpdateDTO.
     */
    @Definition("删除医生电话")
    @POST("/api/ctms/v1/cfms/study/user/phone/update")
    Call<RestResponse<Object>> delDoctorPhoneList(@Body DoctorPhoneUpdateDTO subjectPhoneUpdateDTO,
                                                     @Query("studyId") String studyId);

    /**
     * The body is a DoctorPhoneAddDTO.
     */
    @Definition("添加医生电话")
    @POST("/api/ctms/v1/cfms/study/user/phone/add")
    Call<RestResponse<Object>> addDoctorPhoneList(@Body DoctorPhoneAddDTO subjectPhoneAddDTO,
                                                     @Query("studyId") String studyId);

    /**
     * The response payload is untyped, so only the wrapper status is modelled.
     */
    @Definition("给受试者打电话")
    @POST("/api/ctms/v1/cfms/phone/call")
    Call<RestResponse<Object>> callPhoneToSubject(@Body CallPhoneToSubjectDTO callPhoneToSubjectDTO,
                                                  @Query("studyId") String studyId);


    /**
     * Returns the created EventCrf.
     */
    @Definition("创建访视表单")
    @POST("/api/ctms/v1/edc/eventcrf/add")
    Call<RestResponse<EventCrf>> createEventCrf(@Body EventCrfAddDTO eventCrfAddDTO,
                                                @Query("studyId") String studyId);

    /**
     * Returns the stored DiscrepancyNote.
     */
    @Definition("添加不一致说明")
    @POST("/api/ctms/v1/edc/dn/add")
    Call<RestResponse<DiscrepancyNote>> addDiscrepancy(@Body DiscrepancyNoteAddDTO discrepancyNoteAddDTO,
                                                       @Query("studyId") String studyId);

    /**
     * A GET, so subjectId, studyId and every Pageable entry all go into the query string.
     */
    @Definition("获取DN")
    @GET("/api/ctms/v1/edc/dn/index")
    Call<RestResponse<PageVO<DiscrepancyNote>>> getDiscrepancyNotes(@Query("subjectId") String subjectId,
                                                                    @Query("studyId") String studyId,
                                                                    @QueryMap Pageable pageable);

    /**
     * Filter in the body plus paging entries in the query string; the result is a PageVO of
     * RecordVO.
     */
    @Definition("获取受试者的录音列表")
    @POST("/api/ctms/v1/cfms/subject/voice/list")
    Call<RestResponse<PageVO<RecordVO>>> getRecordList(@Body RecordListDTO recordListDTO,
                                                       @Query("studyId") String studyId,
                                                       @QueryMap Pageable pageable);
    /*
    *----------------------------------------------------------
    |                     底层表服务
    ------------------=========================------------------
     */

    @Definition("上传数据库文件")
    @POST("/api/ctms/v1/mobile/db/upload")
    @Multipart
    Call<RestResponse<Attachment>> uploadDBFile(@Part MultipartBody.Part file,
                                                @Part("userId") String userId,
                                                @Query("studyId") String studyId,
                                                @Query("siteId") String siteId);

    @Definition("上传文件")
    @POST("/api/ctms/v1/media/file/upload")
    @Multipart
    Call<RestResponse<Attachment>> uploadFile(@Part MultipartBody.Part file,
                                              @Part("extra") String extra,
                                              @Part("id") String id,
                                              @Query("studyId") String studyId);


    /**
     * Returns the Attachment metadata only; downloadFile fetches the bytes.
     */
    @Definition("查看文件")
    @GET("/api/ctms/v1/media/file/info")
    Call<RestResponse<Attachment>> viewFile(@Query("id") String attachmentID,
                                            @Query("studyId") String studyId);

    @Definition("下载文件")
    @GET("/api/ctms/v1/media/file/download")
    Call<ResponseBody> downloadFile(@Query("id") String attachmentID,
                                    @Query("studyId") String studyId);

    /**
     * The body is typed as EventAddDTO, the same DTO used by createEvent, and an Event comes back.
     */
    @Definition("创建访视")
    @POST("/api/ctms/v1/edc/event/view")
    Call<RestResponse<Event>> viewEvent(@Body EventAddDTO eventViewDTO,
                                        @Query("studyId") String studyId);



    /**
     * Takes no arguments and sits under a noauth path. The Boolean payload reports whether the
     * backend answered.
     */
    @Definition("测试网络连通性")
    @GET("/api/ctms/v1/noauth/testConnection")
    Call<RestResponse<Boolean>> testConnection();


}
