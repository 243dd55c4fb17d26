/*
 * Retrofit endpoints for listing sites and studies, each returned as an RxJava Observable.
 * Retrofit omits a query parameter whose value is null, so a null studyTag or user id is simply
 * not sent.
 */
package com.briravik.android.calling.data.request

import com.briravik.android.calling.data.model.SiteResponse
import com.briravik.android.calling.data.model.StudyResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface StudyRequest {
    @GET("v1/rcs/rpc/ctms/list/site")
    fun getSiteList(
            @Query("appointmentStudyId") studyTag: String?,
            @Query("appointmentUserId") appointmentUserId: String
    ): Observable<SiteResponse>

    @GET("v1/rcs/rpc/ctms/list/study")
    fun getStudyList(
            @Query("studyTag") studyTag: String?,
            @Query("appointmentUserId") appointmentUserId: String?
    ): Observable<StudyResponse>
}
