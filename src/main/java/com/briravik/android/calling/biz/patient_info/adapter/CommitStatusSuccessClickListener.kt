package com.briravik.android.calling.biz.patient_info.adapter

import cn.pedant.SweetAlert.SweetAlertDialog

/**
 * Confirm handler of the success dialog: closes it at once; the refresh is left to
 * CommitStatusSuccessDismissTask.
 */
class CommitStatusSuccessClickListener(
    private val consumer: CommitStatusSuccessConsumer
) : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(it: SweetAlertDialog) {
        consumer.dialog.element?.dismissWithAnimation()
    }
}
