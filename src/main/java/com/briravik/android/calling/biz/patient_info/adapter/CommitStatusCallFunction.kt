/*
 * Adapts a resource allocation record into an RxJava step: given a CallingRequest, it builds
 * MarkProcessReqArgs from the record's process status, id and exception end reason, and returns
 * the Observable from markProcess.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.model.patient_info.PatientAllocationInfoResponse
import com.briravik.android.calling.data.request.CallingRequest

import io.reactivex.Observable
import io.reactivex.functions.Function

class CommitStatusCallFunction(
    private val item: PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo
) : Function<CallingRequest, Observable<OkAnyResponse>> {
    override fun apply(it: CallingRequest): Observable<OkAnyResponse> {
        // The fields are read when apply runs, not when the function is built, so changes made to
        // item before that moment are what gets sent.
        return it.markProcess(CallingRequest.MarkProcessReqArgs().also { a ->
            a.markProcessStatus = item.appointmentProcessStatus
            a.resourceAllocationId = item.id.toString()
            a.markExceptionEndReason = item.markExceptionEndReason
        })
    }
}
