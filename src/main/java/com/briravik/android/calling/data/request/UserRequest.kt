/*
 * Retrofit endpoint fetching one user's info by id as an RxJava Observable.
 */
package com.briravik.android.calling.data.request

import com.briravik.android.calling.data.model.UserInfoResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface UserRequest {
    @GET("v1/rcs/user/view")
    fun getUserInfo(@Query("userId") userId: String): Observable<UserInfoResponse>
}
