/*
 * On a failed commit, sets the item's process status back to lastAppointmentProcessStatus and
 * re-enables the button. The local record then matches its state before the attempted change, and
 * the button can be pressed again.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import android.view.View

import com.briravik.android.calling.data.model.patient_info.PatientAllocationInfoResponse

import io.reactivex.functions.Consumer

class OnFinishPressErrorConsumer(
    private val innerItem: PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo,
    private val btnView: View
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        innerItem.appointmentProcessStatus = innerItem.lastAppointmentProcessStatus
        btnView.isEnabled = true
    }
}
