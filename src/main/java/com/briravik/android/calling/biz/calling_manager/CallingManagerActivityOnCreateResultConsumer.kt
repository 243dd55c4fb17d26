/*
 * Holds an OkAnyResponse consumer whose accept ignores the response, adding no action on success.
 */
package com.briravik.android.calling.biz.calling_manager

import com.briravik.android.calling.data.model.OkAnyResponse

import io.reactivex.functions.Consumer

object CallingManagerActivityOnCreateResultConsumer : Consumer<OkAnyResponse> {
    override fun accept(it: OkAnyResponse) {

    }
}
