/*
 * Shows the patient's face image from a PatientProcessResponse and makes it open full-screen on
 * click. If the response holds no download URL, the view is emptied and its click listener
 * removed. Otherwise a full URL is built, loaded into the view and handed to a click listener
 * together with this consumer, from which the listener reaches the activity.
 */
package com.briravik.android.calling.biz.calling_manager

import com.facebook.drawee.view.SimpleDraweeView
import com.briravik.android.calling.data.model.patient_info.PatientProcessResponse

import io.reactivex.functions.Consumer

class CallingManagerActivityRefreshPatientFaceConsumer(
        val activity: CallingManagerActivity,
        private val sdv: SimpleDraweeView
) : Consumer<PatientProcessResponse> {
    override fun accept(it: PatientProcessResponse) {
        // A null at any step (data, attachmentVO or downloadUrl) yields null and takes the
        // clearing branch.
        val downloadUrl = it.data?.attachmentVO?.downloadUrl
        if (downloadUrl == null) {
            sdv.setImageURI(null as String?)
            sdv.setOnClickListener(null)
            return
        }
        // The fixed base string and downloadUrl are joined with no separator added; for example, a
        // downloadUrl of "/a.jpg" gives the base followed directly by "/a.jpg".
        StringBuilder().append("https://files.example")
                .append(downloadUrl)
                .toString().let { imageUrl: String ->
                    sdv.setImageURI(imageUrl)
                    // The listener is given the same URL that was loaded, so the full-screen
                    // viewer shows the image in the view.
                    sdv.setOnClickListener(
                            CallingManagerActivityRefreshPatientFaceClickListener(
                                    this,
                                    imageUrl
                            )
                    )
                }
    }
}
