/*
 * Accepts a SweetAlertDialog and does nothing with it; since this is an object, one instance is
 * shared.
 */
package com.briravik.android.calling.biz.calling_manager

import cn.pedant.SweetAlert.SweetAlertDialog

import io.reactivex.functions.Consumer

/**
 * 文件名: NoOpDialogConsumer
 *
 */

object NoOpDialogConsumer : Consumer<SweetAlertDialog> {
    override fun accept(sweetDialog: SweetAlertDialog) = Unit
}
