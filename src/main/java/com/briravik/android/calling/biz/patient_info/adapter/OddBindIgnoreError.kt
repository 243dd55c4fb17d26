/*
 * Error consumer that ignores each throwable passed to it, doing nothing.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import io.reactivex.functions.Consumer

internal object OddBindIgnoreError : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // nothing
    }
}
