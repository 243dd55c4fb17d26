/*
 * An RxJava Function that maps a CallingRequest to the Observable returned by its markProcess
 * call. It uses the MarkProcessReqArgs fixed at construction, so each apply passes the same args.
 */
package com.briravik.android.calling.biz.calling_manager

import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.request.CallingRequest

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * 文件名: MarkProcessMapper
 *
 */

class MarkProcessMapper(
        private val args: CallingRequest.MarkProcessReqArgs
) : Function<CallingRequest, Observable<OkAnyResponse>> {
    override fun apply(request: CallingRequest): Observable<OkAnyResponse> {
        return request.markProcess(args)
    }
}
