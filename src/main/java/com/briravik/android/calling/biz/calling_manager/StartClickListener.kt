/*
 * Disables the clicked view, pauses auto-refresh by setting isPassRefresh, and asks for
 * confirmation through showYesOrNoDialog. StartConfirmConsumer then calls markProcess, while
 * StartCancelConsumer restores the view and the flag.
 */
package com.briravik.android.calling.biz.calling_manager

import android.view.View

import com.briravik.android.calling.R

/**
 * 文件名: StartClickListener
 *
 */

class StartClickListener(
        val activity: CallingManagerActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        view.isEnabled = false
        activity.isPassRefresh = true
        activity.showYesOrNoDialog("请确认",
                "真的要将该患者标记为开始状态吗？",
                "标记开始", "取消",
                StartConfirmConsumer(this, view),
                StartCancelConsumer(this, view),
                R.drawable.ripple_btn_blue_radius_2)
    }
}
