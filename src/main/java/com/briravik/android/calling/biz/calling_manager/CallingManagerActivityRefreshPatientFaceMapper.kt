/*
 * Turns a PatientRequest into the getPatientProcessInfo observable for the patient id given at
 * construction. A null id is sent as an empty string, so a request is still made.
 */
package com.briravik.android.calling.biz.calling_manager

import com.briravik.android.calling.data.model.patient_info.PatientProcessResponse
import com.briravik.android.calling.data.request.PatientRequest

import io.reactivex.Observable
import io.reactivex.functions.Function

class CallingManagerActivityRefreshPatientFaceMapper(private val patientId: String?) :
        Function<PatientRequest, Observable<PatientProcessResponse>> {
    override fun apply(it: PatientRequest): Observable<PatientProcessResponse> {
        return it.getPatientProcessInfo(patientId ?: "")
    }
}
