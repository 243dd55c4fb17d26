package com.briravik.android.calling

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.briravik.android.calling.biz.login.LoginActivity
import com.briravik.android.calling.common.NetworkManager
import com.briravik.android.calling.common.SPManager
import com.briravik.android.utils.PreferencesUtils
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Server

/**
 * Base of the job tests: the replacement server runs in this JVM with its seed data, and the host
 * does a device's part (the network report). Activities start as the app starts them.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: Server by lazy { Server.start() }
        val USERS = mapOf("manager" to 1, "technician" to 2, "signer" to 3)
    }

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startHost() {
        server.reset()
        // A fresh install: PreferencesUtils keeps the stores of an earlier test's Application.
        PreferencesUtils.clear()
        SPManager.clear()
        // The app keeps the ConnectivityManager and the network state of the first Application of this
        // JVM (each test class runs in a JVM of its own).
        for (cm in setOf(app.getSystemService(ConnectivityManager::class.java), NetworkManager.cmgr))
            shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork) }
    }

    /** Runs the main looper until [done] holds, while the app's network threads answer. */
    fun waitFor(what: String, timeoutMs: Long = 30000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; last toast: "
                    + ShadowToast.getTextOfLatestToast() + ", last dialog: " + (lastAlert()?.let { "${it.titleText}: ${it.contentText}" }
                    ?: ShadowDialog.getLatestDialog()))
            Thread.sleep(20)
            // the device's clock runs on meanwhile, so the app's delayed posts come due
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
    }

    /** The app's latest alert (SweetAlertDialog), if the latest dialog is one. */
    fun lastAlert() = ShadowDialog.getLatestDialog() as? cn.pedant.SweetAlert.SweetAlertDialog

    /** Opens the launcher entry, LoginActivity. */
    fun launch(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()

    /** A stored session of a seeded user (as a login leaves it), then the launcher, which routes by role. */
    fun startAs(user: String): Activity {
        PreferencesUtils.setJwtToken(server.issueToken(USERS.getValue(user)))
        PreferencesUtils.setUserId(USERS.getValue(user))
        SPManager.put("ROLE_CODE", user)
        return follow(launch())
    }

    /** Starts the activity that [from] asked for, with its Intent, and waits for its first data. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> follow(from: Activity, expected: Class<T>? = null): T {
        var intent: Intent? = null
        waitFor("an activity started from ${from.javaClass.simpleName}") {
            intent = shadowOf(from).nextStartedActivity
            intent != null
        }
        val cls = Class.forName(intent!!.component!!.className) as Class<T>
        if (expected != null) org.junit.Assert.assertEquals(expected, cls)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)
}
