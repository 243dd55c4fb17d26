/*
 * Shows a top bar inflated from top_bar with a back button, an upgrade check, a logout
 * confirmation and a live clock. The clock is an inner Handler that re-posts message 1 to itself.
 * On each tick it reads screenIsLandscape to pick a one-line or two-line date format. Attaching to
 * a window starts the tick chain and detaching cancels it, so the clock only updates while the bar
 * is on screen.
 */
package com.briravik.android.calling.ui.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.tencent.bugly.beta.Beta
import com.briravik.android.calling.R
import com.briravik.android.calling.biz.login.LoginActivity
import com.briravik.android.calling.common.UserInfoManager
import com.briravik.android.dialog.ConfirmDialog
import java.text.SimpleDateFormat
import java.util.Locale

class Topbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                                       defStyleRes: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Read on every clock tick, so a change shows within 700 ms. The default true gives one line;
     * false moves the weekday and time onto a second line.
     */
    var screenIsLandscape = true

    private val clock: CurrentTime

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.top_bar, this, true)
        val timeView = findViewById<TextView>(R.id.time)
        // The clock runs while the view is attached: message 1 redraws the time and re-posts itself,
        // and message 2 clears every pending tick, which stops it.
        clock = CurrentTime(timeView)
        // The back press is forwarded only when the context is an Activity; with any other context
        // the click does nothing.
        findViewById<ImageButton>(R.id.ib_back).setOnClickListener {
            if (context is Activity) {
                context.onBackPressed()
            }
        }
        // The update button and the title both start an upgrade check through Bugly's Beta.
        findViewById<ImageButton>(R.id.ib_update).setOnClickListener {
            Beta.checkUpgrade()
        }
        findViewById<AppCompatTextView>(R.id.title).setOnClickListener {
            Beta.checkUpgrade()
        }
        // Tapping the clock area asks for confirmation before logging out. Confirming clears the
        // session through UserInfoManager, opens LoginActivity and then finishes the hosting
        // Activity, so it is no longer on the back stack.
        findViewById<LinearLayout>(R.id.time_wrap).setOnClickListener {
            ConfirmDialog(context, false, DialogInterface.OnCancelListener { }).apply {
                setTitle("询问")
                setContent("您真的要退出登录吗？")
                setPositiveButton("确定") {
                    UserInfoManager.get().logout()
                    // 启动登录页
                    Intent(context, LoginActivity::class.java).run {
                        action = Intent.ACTION_VIEW
                        addCategory(Intent.CATEGORY_DEFAULT)
                        context.startActivity(this)
                        if (context is Activity) {
                            context.finish()
                        }
                    }
                }
                // The negative button only closes the dialog; the session is left untouched.
                setNegativeButton("取消") {
                    dismiss()
                }
                show()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pending ticks are cleared before the first one is sent. Otherwise attaching again would
        // start a second chain and the clock would update twice as often.
        clock.removeCallbacksAndMessages(null)
        clock.sendEmptyMessage(1)
    }

    override fun onDetachedFromWindow() {
        // Ticks are cancelled before super so none reach the view after it leaves the window. A
        // queued message would also keep this inner handler, and with it the Topbar, referenced.
        clock.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    fun showBackButton() {
        findViewById<ImageButton>(R.id.ib_back).visibility = View.VISIBLE
    }

    /**
     * GONE means the button takes no layout space, unlike INVISIBLE.
     */
    fun hideBackButton() {
        findViewById<ImageButton>(R.id.ib_back).visibility = View.GONE
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the Topbar, so ticks
     * and text updates run on that thread.
     */
    inner class CurrentTime(val view: TextView) : Handler() {
        /**
         * Both formats are built once and reused on every tick. The default locale decides the
         * language of the weekday name.
         */
        private var sdf = SimpleDateFormat("yyyy-MM-dd EEEE HH:mm:ss", Locale.getDefault())
        private var sdf_v = SimpleDateFormat("yyyy-MM-dd\nEEEE HH:mm:ss", Locale.getDefault())
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> run {
                    if (screenIsLandscape) {
                        view.text = sdf.format(System.currentTimeMillis())
                    } else {
                        view.text = sdf_v.format(System.currentTimeMillis())
                    }
                    view.invalidate()
                    // The 700 ms delay is under one second, so the seconds field never skips a
                    // value and each change appears at most about 0.7 s late.
                    sendEmptyMessageDelayed(1, 700)
                }
                2 -> removeCallbacksAndMessages(null)
            }
        }
    }
}
