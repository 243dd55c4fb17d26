/*
 * Confirm handler for the failure dialog after a status commit: it closes the shared dialog and,
 * only when isRefresh is set, starts an auto refresh of the srl layout.
 */
package com.briravik.android.calling.biz.patient_info.adapter

import cn.pedant.SweetAlert.SweetAlertDialog

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.briravik.android.calling.R

class CommitStatusErrorClickListener(
    private val consumer: CommitStatusErrorConsumer
) : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(it: SweetAlertDialog) {
        consumer.dialog.element?.dismissWithAnimation()
        if (consumer.isRefresh) {
            consumer.adapter.context?.findViewById<SmartRefreshLayout?>(R.id.srl)?.autoRefresh()
        }
    }
}
