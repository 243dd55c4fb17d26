/*
 * Holds a SweetAlertDialog consumer whose accept ignores the dialog, so passing it as a callback
 * adds no action.
 */
package com.briravik.android.calling.biz.calling_manager

import cn.pedant.SweetAlert.SweetAlertDialog

import io.reactivex.functions.Consumer

object CallingManagerActivityOnCreateDialogConsumer : Consumer<SweetAlertDialog> {
    override fun accept(it: SweetAlertDialog) {

    }
}
