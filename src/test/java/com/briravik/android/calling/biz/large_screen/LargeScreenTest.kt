/*
 * Robolectric tests of the large-screen display. Before each test, openDisplay stores a
 * technician's token, user id and role, then starts LargeScreenActivity as a launcher entry. The
 * first test reads the resource rows from the RecyclerView, and brings the shadow speech engine up
 * by hand. It then checks that the spoken call matches the on-screen notice, and queries the call
 * list through a separate Retrofit client until the list is empty. The other tests check that the
 * display is the default home and survives a home-key broadcast, and that the engineer menu's
 * password and sign-out path lead back to login.
 */
package com.briravik.android.calling.biz.large_screen

import android.content.Intent
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.briravik.android.calling.AppTest
import com.briravik.android.calling.R
import com.briravik.android.calling.biz.login.LoginActivity
import com.briravik.android.calling.common.AlertUtils
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.common.SPManager
import com.briravik.android.calling.data.request.CallingRequest
import com.briravik.android.utils.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Locale

class LargeScreenTest : AppTest() {
    private lateinit var screen: LargeScreenActivity

    /** The display's device was signed in once (as the login leaves it); then its own launcher entry starts. */
    @Before
    fun openDisplay() {
        PreferencesUtils.setJwtToken(server.issueToken(USERS.getValue("technician")))
        PreferencesUtils.setUserId(USERS.getValue("technician"))
        SPManager.put("ROLE_CODE", "technician")
        // Registered before setup, so any language check made while the activity starts already
        // finds simplified Chinese available.
        ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE)
        screen = Robolectric.buildActivity(LargeScreenActivity::class.java,
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
    }

    /**
     * Maps each laid-out row's resource name to a two-item list of current and next subject. Rows
     * not attached as children are absent, and a duplicate resource name keeps the last row, as
     * associate does.
     */
    private fun rows() = screen.view<RecyclerView>(R.id.rv).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.associate { row ->
            row.findViewById<TextView>(R.id.tv_resource_name).text.toString() to listOf(R.id.tv_current_subject_name,
                    R.id.tv_next_subject_name).map { row.findViewById<TextView>(it).text.toString() } } }

    @Test
    fun rowsPerResourceAndTheHeldCallsSpokenAndAcknowledged() {
        // rows() sees only attached children, so all five must be laid out before any lookup
        // below.
        waitFor("a row per resource") { rows().size == 5 }
        assertEquals(listOf("王五", "张三"), rows()["心电图室1"])
        // A slot with no patient reads "--"; 采血窗口 below shows it in both slots.
        assertEquals(listOf("--", "张三"), rows()["B超室1"])
        assertEquals(listOf("--", "--"), rows()["采血窗口"])
        // The speech engine comes up.
        val tts = shadowOf(screen.tts)
        val before = tts.spokenTextList.size // the display's 5 s poll may have spoken before the engine was up
        // Speech only starts once SUCCESS is delivered by hand. The wait then counts only the
        // entries added after the baseline taken just above.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        waitFor("the call spoken") { tts.spokenTextList.size > before }
        assertEquals(listOf("请3号王五到门诊2楼201心电图室1检查"), tts.spokenTextList.drop(before))
        // A separate client, built on the display's base URL, reads getCallList("1") straight from
        // the server.
        val held = RequestEngineer.getRetrofit("https://rcs.console.calling.example/api/rcs/").create(CallingRequest::class.java)
        // The notice text must equal the last spoken sentence, so what is heard and what is shown
        // are the same call.
        assertEquals(tts.spokenTextList.last(), screen.view<TextView>(R.id.tv_notify_tips_content_calling).text.toString())
        // The test ends only once that list's data is null or empty, meaning the spoken call is no
        // longer listed.
        waitFor("call/apply") { held.getCallList("1").blockingFirst().data.isNullOrEmpty() }
    }

    @Test
    fun theDisplayIsTheDevicesHomeSoAHomePressKeepsIt() {
        assertTrue(screen.isDefaultHome())
        // This is the broadcast a home press sends, with reason "homekey". After the main looper
        // idles, no activity may have been started in the display's place.
        screen.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun engineerMenuStaysBehindItsPassword() {
        screen.click(R.id.ib_verify_engineer)
        val ask = AlertUtils.getAlert(screen)!!
        assertEquals("身份验证", ask.titleText)
        ask.editText.setText("123456")
        ask.confirmButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ask.isShowing)
        // Every shown dialog is checked, not just the latest, so no AlertDialog of any kind may
        // have appeared after the password was entered.
        assertTrue(ShadowDialog.getShownDialogs().none { it is AlertDialog })
        // The menu's re-login, tried from behind the check: asks, then signs out to the login screen.
        screen.confirmLogout()
        (ShadowDialog.getLatestDialog()).findViewById<View>(R.id.confirm_dialog_positive_button).performClick()
        // Confirming starts LoginActivity, finishes the display, and leaves the stored token null
        // or empty.
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
        assertTrue(PreferencesUtils.getJwtToken().isNullOrEmpty())
    }
}
