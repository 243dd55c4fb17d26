/*
 * Robolectric tests that drive BaseActivity, BaseLoginActivity, the permission flow and
 * PreferenceSettingsFragment through small subclasses, each recording its callbacks into a list.
 * Each test builds real activities, idles the main looper so posted work runs, and compares what
 * was recorded with the expected sequence. Permission answers are injected by replaying the system
 * dialog's result to PermissionsActivity.
 */
package com.briravik.android.activity

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.EditTextPreference
import androidx.preference.SwitchPreferenceCompat
import com.briravik.android.BaseApplication
import com.briravik.android.R
import com.briravik.android.event.BroadcastEvent
import com.briravik.android.utils.ActivityUtils
import com.briravik.android.utils.PermissionUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The base activities and the permission request, as a caller's activities use them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ActivitiesTest {
    /**
     * Runs whatever is queued on the paused main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    class Screen : BaseActivity() {
        val log = mutableListOf<String>()
        override fun initializeViews() { log += "views" }
        override fun onBroadcastEvent(event: BroadcastEvent) { log += "event" }
        override fun onSecondResume() { log += "resumed again" }
        override fun handleMessage(message: Message) { log += "message ${message.what}" }
        // Registers a cleanup that logs its level when it runs.
        fun cleanup(level: Int) = registerCleanupCallback({ log += "cleanup $level" }, level)
    }

    @Test
    fun baseActivityDeliversEventsMessagesResumesAndCleansUpByLevel() {
        val controller = Robolectric.buildActivity(Screen::class.java).setup()
        val screen = controller.get()
        EventBus.getDefault().post(BroadcastEvent())
        // sendMessage targets the Screen by its class and returns true; the message is handled
        // only after idle().
        assertTrue(ActivityUtils.sendMessage(Screen::class.java, Message.obtain().apply { what = 3 }))
        idle()
        listOf(5, -1, 0).forEach { screen.cleanup(it) }
        // The second resume triggers onSecondResume.
        controller.pause().resume().pause().stop().destroy()
        // Cleanups run in ascending level order, -1, 0, 5, not in the 5, -1, 0 order they were
        // registered in.
        assertEquals(listOf("views", "event", "message 3", "resumed again", "cleanup -1", "cleanup 0", "cleanup 5"), screen.log)
        // Destroying the activity also removes it from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(screen))
    }

    class Login : BaseLoginActivity() {
        val tries = mutableListOf<String>()
        override fun onPasswordLogin(mobile: String, password: String) { tries += "$mobile/$password" }
    }

    @Test
    fun loginActivityRefusesBlankFields() {
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        // A field of spaces still counts as blank, so no login is attempted.
        login.findViewById<TextView>(R.id.login_mobile).text = "   "
        login.findViewById<TextView>(R.id.login_password).text = "123456"
        login.findViewById<TextView>(R.id.login_submit).performClick()
        idle()
        assertEquals("手机号码和密码不能为空", ShadowToast.getTextOfLatestToast())
        login.findViewById<TextView>(R.id.login_mobile).text = "13800000001"
        // With both fields filled, the click calls onPasswordLogin at once with the texts as
        // typed.
        login.findViewById<TextView>(R.id.login_submit).performClick()
        assertEquals(listOf("13800000001/123456"), login.tries)
    }

    /**
     * Records each listener callback together with the permissions it names.
     */
    class Results : OnPermissionsResultListener {
        val seen = mutableListOf<String>()
        override fun onAllPermissionsGranted() { seen += "granted" }
        override fun onPermissionsDenied(permissions: Array<String>) { seen += "denied " + permissions.joinToString() }
        override fun onPermissionsNotGranted(permissions: Array<String>) { seen += "not granted " + permissions.joinToString() }
    }

    /** The system's permission dialog answers the activity's pending request. */
    private fun answer(activity: PermissionsActivity, grant: Boolean) {
        // The permission request is started as an activity for result, and its intent names the
        // permissions asked for.
        val dialog = shadowOf(activity).nextStartedActivityForResult.intent
        val asked = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // Granting them in the shadow application as well makes later permission checks see them.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked)
        val answers = IntArray(asked.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        // Feeds the answers back as the system's result for that request.
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answers))
    }

    /** Asks for the camera (granted) and the microphone; [user] answers in PermissionsActivity, which then ends. */
    private fun request(results: Results, user: (PermissionsActivity) -> Unit) {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // CAMERA is already granted by the calling test, so only RECORD_AUDIO reaches the dialog,
        // as the next line checks.
        PermissionUtils.requestPermissions(host, arrayOf(CAMERA, RECORD_AUDIO), results)
        val controller = Robolectric.buildActivity(PermissionsActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        assertArrayEquals(arrayOf(RECORD_AUDIO), shadowOf(controller.get()).lastRequestedPermission.requestedPermissions)
        user(controller.get())
        System.gc() // the user takes a while to answer, and memory is reclaimed meanwhile
        // Closes the activity when the answer left it open, so the listener hears how the request
        // ended.
        if (!controller.get().isFinishing) controller.get().finish()
        controller.pause().stop().destroy()
    }

    @Test
    fun permissionRequestReportsGrantedDeniedAndNotGranted() {
        val results = Results()
        val app = RuntimeEnvironment.getApplication()
        // When all requested permissions are already granted, the listener hears at once and no
        // activity is started.
        shadowOf(app).grantPermissions(CAMERA)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        PermissionUtils.requestPermissions(host, arrayOf(CAMERA), results)
        assertEquals(listOf("granted"), results.seen)
        assertNull(shadowOf(host).nextStartedActivity)

        // A denial with no rationale to show reports denied.
        request(results) { answer(it, false) }
        assertEquals("denied $RECORD_AUDIO", results.seen.last())

        // With a rationale to show, a denial keeps the activity open, shows a toast and asks
        // again; closing it unanswered then reports not granted.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true)
        request(results) {
            answer(it, false)
            assertFalse(it.isFinishing)
            idle()
            assertEquals("请授权APP使用所有必需的权限", ShadowToast.getTextOfLatestToast())
            assertArrayEquals(arrayOf(RECORD_AUDIO), shadowOf(it).lastRequestedPermission.requestedPermissions)
        }
        assertEquals("not granted $RECORD_AUDIO", results.seen.last())

        request(results) {
            answer(it, true)
            // A full grant makes the activity finish on its own.
            assertTrue(it.isFinishing)
        }
        // The same listener collected all four outcomes in order.
        assertEquals(listOf("granted", "denied $RECORD_AUDIO", "not granted $RECORD_AUDIO", "granted"), results.seen)
    }

    class Settings : PreferenceSettingsFragment() {
        val changes = mutableListOf<String>()
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Two preferences: a text value in row 0 and a switch in row 1.
            preferenceScreen = preferenceManager.createPreferenceScreen(requireContext()).also { screen ->
                screen.addPreference(EditTextPreference(requireContext()).apply { key = "server"; title = "服务器" })
                screen.addPreference(SwitchPreferenceCompat(requireContext()).apply { key = "sound"; title = "提示音" })
            }
        }
        /**
         * Records each change reported through the fragment's hook.
         */
        override fun onPreferenceValueChanged(key: String, value: String?) { changes += "$key=$value" }
    }

    private fun settingsOnScreen(): Settings {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val settings = Settings()
        // commitNow attaches the fragment synchronously, so its list exists after idle.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, settings).commitNow()
        idle()
        return settings
    }

    @Test
    fun preferenceSettingsShowTheStoredValuesAndReportChanges() {
        val settings = settingsOnScreen()
        val value = { settings.listView.getChildAt(0).findViewById<TextView>(R.id.preference_value).text.toString() }
        // Shown while the preference has no stored value.
        assertEquals("---", value())
        // Setting the text reports the change and refreshes the shown value.
        settings.findPreference<EditTextPreference>("server")!!.text = "https://rcs.example"
        idle()
        assertEquals(listOf("server=https://rcs.example"), settings.changes)
        assertEquals("https://rcs.example", value())
    }

    @Test
    fun aSwitchSettingShowsNoValueOnceTurnedOn() {
        val settings = settingsOnScreen()
        // Clicking the switch row turns it on; a switch then shows an empty value instead of a
        // text.
        settings.listView.getChildAt(1).performClick()
        idle()
        assertEquals("", settings.listView.getChildAt(1).findViewById<TextView>(R.id.preference_value).text.toString())
    }
}
