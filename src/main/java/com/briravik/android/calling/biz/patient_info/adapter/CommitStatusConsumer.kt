/*
 * Stores each received dialog into a shared Ref.ObjectRef, replacing the previous one, so holders
 * of that reference can reach it later.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import cn.pedant.SweetAlert.SweetAlertDialog
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class CommitStatusConsumer(private val dialog: Ref.ObjectRef<SweetAlertDialog?>) : Consumer<SweetAlertDialog> {
    override fun accept(dialogRef: SweetAlertDialog?) {
        dialog.element = dialogRef
    }
}
