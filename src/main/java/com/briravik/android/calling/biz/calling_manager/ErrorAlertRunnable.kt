/*
 * Shows an error alert in the consumer's activity saying that a status change failed, with the
 * throwable's message appended.
 */
package com.briravik.android.calling.biz.calling_manager

import cn.pedant.SweetAlert.SweetAlertDialog
import com.briravik.android.calling.common.AlertUtils

/**
 * 文件名: ErrorAlertRunnable
 *
 */

class ErrorAlertRunnable(
        private val consumer: MarkProcessErrorConsumer,
        private val error: Throwable
) : Runnable {
    /**
     * MarkProcessErrorConsumer posts this runnable after a delay; a null message is appended as
     * the text "null".
     */
    override fun run() {
        AlertUtils.showAlert(consumer.activity, SweetAlertDialog.ERROR_TYPE,
                "错误", "状态变更失败，原因为：\n" + error.message).show()
    }
}
