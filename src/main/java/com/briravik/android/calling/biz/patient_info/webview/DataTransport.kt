/*
 * A single process-wide slot that any code can set or read; it stays null until something assigns
 * it.
 */
package com.briravik.android.calling.biz.patient_info.webview

import com.briravik.android.calling.data.model.patient_info.PatientAllocationInfoResponse

class DataTransport {

    companion object {
        var data: PatientAllocationInfoResponse.PatientAllocationInfo? = null
    }
}
