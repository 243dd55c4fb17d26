/*
 * On any PatientProcessResponse, whatever its content, empties the image view and removes its
 * click listener.
 */
package com.briravik.android.calling.biz.calling_manager

import com.facebook.drawee.view.SimpleDraweeView
import com.briravik.android.calling.data.model.patient_info.PatientProcessResponse

import io.reactivex.functions.Consumer

class CallingManagerActivityRefreshPatientFaceClearConsumer(
        private val sdv: SimpleDraweeView
)
    : Consumer<PatientProcessResponse> {
    override fun accept(it: PatientProcessResponse) {
        // The safe cast yields a null typed as String?, which picks the setImageURI overload
        // taking a string.
        sdv.setImageURI(null as? String)
        sdv.setOnClickListener(null)
    }
}
