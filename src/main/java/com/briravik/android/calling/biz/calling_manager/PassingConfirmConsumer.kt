/*
 * On confirm, sets isPassRefresh again and calls markProcess with 50, a null text, the clicked
 * view and the btn_passing and btn_warning views. Clearing the flag is left to the
 * PassingDismissListener attached to the dialog.
 */
package com.briravik.android.calling.biz.calling_manager

import android.view.View

import cn.pedant.SweetAlert.SweetAlertDialog
import com.briravik.android.calling.R

import io.reactivex.functions.Consumer

/**
 * 文件名: PassingConfirmConsumer
 *
 */

class PassingConfirmConsumer(
        private val owner: PassingClickListener,
        private val view: View
) : Consumer<SweetAlertDialog> {
    override fun accept(sweetDialog: SweetAlertDialog) {
        owner.activity.isPassRefresh = true
        owner.activity.markProcess(50, null,
                view,
                owner.activity.findViewById(R.id.btn_passing),
                owner.activity.findViewById(R.id.btn_warning))
    }
}
