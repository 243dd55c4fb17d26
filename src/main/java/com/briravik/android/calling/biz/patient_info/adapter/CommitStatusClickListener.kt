/*
 * Dismisses whatever dialog the listener's shared reference currently holds, ignoring the clicked
 * dialog; does nothing when the reference is empty.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import cn.pedant.SweetAlert.SweetAlertDialog

internal class CommitStatusClickListener(private val listener: CommitStatusDialogListener) : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(sweetAlertDialog: SweetAlertDialog) {
        listener.dialog.element?.dismissWithAnimation()
    }
}
