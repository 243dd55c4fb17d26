/*
 * Sets up live checking of the reason field each time the dialog is shown. The confirm button
 * starts disabled and is enabled only while the text is not blank; otherwise an error hint is
 * shown. Each edit is copied into the dialog's text, which VerifyExceptionReasonClickListener
 * reads on confirm.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher

import cn.pedant.SweetAlert.SweetAlertDialog

class VerifyExceptionReasonOnShowListener(
    private val dialog: SweetAlertDialog
) : DialogInterface.OnShowListener {
    override fun onShow(it: DialogInterface?) {
        // Confirm starts disabled, so an empty reason cannot be submitted before any typing.
        dialog.confirmButton?.isEnabled = false
        // The dialog's own textWatcher is detached before this watcher is attached.
        dialog.editText?.removeTextChangedListener(dialog.textWatcher)
        dialog.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Input made only of whitespace, for example three spaces, counts as blank and
                // keeps confirm disabled.
                if (s?.isNotBlank() == true) {
                    dialog.editLayout.isErrorEnabled = false
                    dialog.editLayout.error = null
                    dialog.confirmButton?.isEnabled = true
                } else {
                    dialog.editLayout.isErrorEnabled = true
                    dialog.editLayout.error = "请输入异常结束原因"
                    dialog.confirmButton?.isEnabled = false
                }
                // The text is copied even when blank, so the stored text always mirrors the field.
                dialog.setText(s?.toString())
            }
        })
    }
}
