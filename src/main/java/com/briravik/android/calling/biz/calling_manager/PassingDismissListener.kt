/*
 * PassingClickListener attaches this listener; it clears isPassRefresh whenever that dialog is
 * dismissed, which lets RefreshTimerTask's auto-refresh run again.
 */
package com.briravik.android.calling.biz.calling_manager

import android.content.DialogInterface

/**
 * 文件名: PassingDismissListener
 *
 */

class PassingDismissListener(
        private val owner: PassingClickListener
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialogInterface: DialogInterface) {
        owner.activity.isPassRefresh = false
    }
}
