/*
 * Accepts any throwable and discards it, for slots that require an error consumer.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import io.reactivex.functions.Consumer

internal object EvenBindIgnoreError : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // nothing
    }
}
