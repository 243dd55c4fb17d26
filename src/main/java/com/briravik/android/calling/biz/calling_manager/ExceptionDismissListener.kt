/*
 * Runs whenever the exception dialog is dismissed, whether by confirm or cancel; it re-enables the
 * button and clears isPassRefresh so periodic auto-refresh resumes.
 */
package com.briravik.android.calling.biz.calling_manager

import android.content.DialogInterface
import android.view.View

/**
 * 文件名: ExceptionDismissListener
 *
 */

class ExceptionDismissListener(
        private val owner: ExceptionClickListener,
        private val view: View
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface) {
        view.isEnabled = true
        owner.activity.isPassRefresh = false
    }
}
