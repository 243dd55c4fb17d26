/*
 * Disables the view and sets isPassRefresh before asking for confirmation, like the other click
 * listeners. Unlike them, it keeps the returned dialog, attaches PassingDismissListener and calls
 * show itself.
 */
package com.briravik.android.calling.biz.calling_manager

import android.view.View

import com.briravik.android.calling.R

/**
 * 文件名: PassingClickListener
 *
 */

class PassingClickListener(
        val activity: CallingManagerActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        view.isEnabled = false
        activity.isPassRefresh = true
        val dialog = activity.showYesOrNoDialog("请确认",
                "真的要将该患者标记为完成状态吗？",
                "标记完成", "取消",
                PassingConfirmConsumer(this, view),
                PassingCancelConsumer(this, view),
                R.drawable.ripple_btn_blue_radius_2)
        // The safe calls skip both steps if showYesOrNoDialog returns null; the dismiss listener
        // clears isPassRefresh however the dialog closes.
        dialog?.setOnDismissListener(PassingDismissListener(this))
        dialog?.show()
    }
}
