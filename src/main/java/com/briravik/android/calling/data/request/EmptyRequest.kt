/*
 * Declares one Retrofit POST call with no arguments whose reply is read as an EmptyResponse.
 */
package com.briravik.android.calling.data.request

import com.briravik.android.calling.data.model.EmptyResponse

import io.reactivex.Observable

import retrofit2.http.POST

interface EmptyRequest
{
    @POST("")
    fun empty(): Observable<EmptyResponse>
}
