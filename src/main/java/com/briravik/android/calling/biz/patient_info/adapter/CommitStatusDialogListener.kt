package com.briravik.android.calling.biz.patient_info.adapter

import cn.pedant.SweetAlert.SweetAlertDialog
import kotlin.jvm.internal.Ref

/**
 * Holds the shared Ref of a commit dialog, which CommitStatusConsumer fills once the dialog
 * exists.
 */
interface CommitStatusDialogListener {
    val dialog: Ref.ObjectRef<SweetAlertDialog?>
}
