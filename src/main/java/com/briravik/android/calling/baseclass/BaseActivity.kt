/*
 * Shared base for screens that closes the keyboard and reports pause to MobclickAgent on pause,
 * reports resume on resume, and unbinds AlertUtils before the superclass teardown on destroy.
 * Activity results are passed to one optional callback after the superclass handles them. It also
 * has helpers for a toolbar back arrow and for posting runnables onto the application's shared
 * handler.
 */
package com.briravik.android.calling.baseclass

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent
import com.briravik.android.calling.common.AlertUtils
import com.briravik.android.calling.common.CallingApplication
import com.briravik.android.utils.KeyboardUtils

abstract class BaseActivity : RxAppCompatActivity() {

    /**
     * Only one callback is held, so assigning it replaces any earlier one.
     */
    var onActivityResultCallback: OnActivityResultCallback? = null

    interface OnActivityResultCallback {
        fun onActivityResult(
            activity: BaseActivity,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        )
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.closeKeyboard(this)
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onDestroy() {
        AlertUtils.unbind(this)
        super.onDestroy()
    }

    fun setupToolbarBackBtn(tb: Toolbar, title: String? = null) {
        tb.setNavigationOnClickListener {
            onBackPressed()
        }
        DrawerArrowDrawable(this).also {
            tb.navigationIcon = it
            // Progress 1 draws the drawable fully as an arrow, tinted white.
            it.progress = 1f
            it.color = Color.WHITE
        }
        // A null or empty title leaves the toolbar's current title unchanged.
        if (!TextUtils.isEmpty(title)) {
            tb.title = title
        }
    }

    fun post(runnable: Runnable) {
        // Work is queued on CallingApplication.handler, and nothing here removes it when the
        // activity is destroyed.
        CallingApplication.handler.post(runnable)
    }
    fun postDelayed(runnable: Runnable, delayed: Long) {
        CallingApplication.handler.postDelayed(runnable, delayed)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The callback gets this activity and the raw result, and null data is passed on as is.
        onActivityResultCallback?.onActivityResult(this, requestCode, resultCode, data)
    }

}
