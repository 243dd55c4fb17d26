/*
 * A confirm handler that only closes the dialog with its animation; as an object, one instance
 * serves every dialog.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import cn.pedant.SweetAlert.SweetAlertDialog

object VerifyExceptionReasonDismissClickListener : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(it: SweetAlertDialog) {
        it.dismissWithAnimation()
    }
}
