/*
 * Swallows every throwable it receives, so errors passed here have no effect.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import io.reactivex.functions.Consumer

internal object EvenReasonCommitIgnoreError : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // nothing
    }
}
