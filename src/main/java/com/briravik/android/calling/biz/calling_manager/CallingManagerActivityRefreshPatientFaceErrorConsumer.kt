/*
 * On an error, empties the image view and drops its click listener, matching what the face
 * consumer does when no download URL is present.
 */
package com.briravik.android.calling.biz.calling_manager

import com.facebook.drawee.view.SimpleDraweeView

import io.reactivex.functions.Consumer

class CallingManagerActivityRefreshPatientFaceErrorConsumer(
        private val sdv: SimpleDraweeView
)
    : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // The safe cast gives a null of type String? so the string overload of setImageURI is
        // chosen.
        sdv.setImageURI(null as? String)
        sdv.setOnClickListener(null)
    }
}
