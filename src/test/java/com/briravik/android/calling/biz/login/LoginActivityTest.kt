/*
 * Robolectric tests of LoginActivity against AppTest's server, covering password login, SMS-code
 * login and the routing done at start from a stored session. Credentials are typed into the layout
 * fields and the login button is clicked. follow is then given the activity class the role should
 * reach, and the stored user id and role code are read back. The SMS tests take the code from the
 * server's outbox, whose last entry begins with the phone number and a space. The stored-session
 * tests write the token and ROLE_CODE before launch, because routing happens in onCreate.
 */
package com.briravik.android.calling.biz.login

import android.widget.TextView
import com.briravik.android.calling.AppTest
import com.briravik.android.calling.R
import com.briravik.android.calling.biz.allocations.SearchAllocationByMachineCodeActivity
import com.briravik.android.calling.biz.calling_manager.ResourceChooseForCallingActivity
import com.briravik.android.calling.common.CommonUtils
import com.briravik.android.calling.common.SPManager
import com.briravik.android.utils.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Base64

class LoginActivityTest : AppTest() {
    @Test
    fun passwordLoginStoresTheSessionAndRoutesByRole() {
        val login = launch()
        login.type(R.id.layout_login_username, "manager")
        login.type(R.id.layout_login_password, "123456")
        login.click(R.id.layout_login_button)
        // The manager reaches the machine-code allocation search, stored as user "1" with role
        // code 1.
        follow(login, SearchAllocationByMachineCodeActivity::class.java)
        assertEquals("1", PreferencesUtils.getUserId())
        assertEquals(1, CommonUtils.getRoleCode())
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val login = launch()
        login.type(R.id.layout_login_username, "manager")
        login.type(R.id.layout_login_password, "654321")
        login.click(R.id.layout_login_button)
        waitFor("the error dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("用户名或密码错误", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_alert_content).text.toString())
        assertEquals("", PreferencesUtils.getJwtToken())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun smsCodeNeedsAPhoneNumberAndIsSent() {
        val login = launch()
        login.click(R.id.change_login_type)
        // The ten-digit 2380000000 gets the phone-number toast, while the eleven-digit 13800000002
        // below gets the sent toast.
        login.type(R.id.layout_login_username, "2380000000")
        login.click(R.id.get_verify_btn)
        waitFor("the phone number message") { ShadowToast.getTextOfLatestToast() == "请输入正确的手机号码" }
        login.type(R.id.layout_login_username, "13800000002")
        login.click(R.id.get_verify_btn)
        waitFor("the success toast") { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        // The entry must start with the number and a space, then hold a run of exactly six digits
        // followed by a non-digit. A seven-digit run fails, because \D* cannot consume digits.
        assertTrue(Regex("^13800000002 \\D*\\d{6}\\D").containsMatchIn(server.outbox.last()))
    }

    @Test
    fun phoneLoginWithTheSentCodeRoutesTheTechnician() {
        val login = launch()
        login.click(R.id.change_login_type)
        login.type(R.id.layout_login_username, "13800000002")
        // The outbox size is taken before sending, so the wait reacts only to a new message.
        val sent = server.outbox.size
        login.click(R.id.get_verify_btn)
        waitFor("the SMS") { server.outbox.size > sent }
        // substringAfter(' ') drops the phone number, which contains a six-digit run that would
        // otherwise be the first match.
        login.type(R.id.layout_login_password, Regex("\\d{6}").find(server.outbox.last().substringAfter(' '))!!.value)
        login.click(R.id.layout_login_button)
        // The technician, user "2", is routed to resource choice for calling.
        follow(login, ResourceChooseForCallingActivity::class.java)
        assertEquals("2", PreferencesUtils.getUserId())
    }

    @Test
    fun storedSessionRoutesByTheStoredRoleWithoutNetwork() {
        // A server-issued token for user 3 with role signer routes without any login typed.
        PreferencesUtils.setJwtToken(server.issueToken(3))
        SPManager.put("ROLE_CODE", "signer")
        val login = launch()
        // Routed in onCreate, before any answer could come back.
        assertEquals(SearchAllocationByMachineCodeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // The login screen finishes itself after routing.
        assertTrue(login.isFinishing)
    }

    @Test
    fun tokenNearExpiryOrAnotherRoleStaysOnLogin() {
        // exp is one day ahead, in epoch seconds. The test expects a token this close to expiry to
        // leave the login screen open and unrouted.
        val exp = System.currentTimeMillis() / 1000 + 86400
        val enc = Base64.getUrlEncoder().withoutPadding()
        // The token is built by hand as base64url header, payload and signature without padding,
        // so its exp can be set directly.
        PreferencesUtils.setJwtToken(enc.encodeToString("{\"alg\":\"HS256\"}".toByteArray()) + "."
                + enc.encodeToString("{\"sub\":\"manager\",\"userId\":1,\"exp\":$exp}".toByteArray()) + ".c2ln")
        SPManager.put("ROLE_CODE", "manager")
        val expired = launch()
        assertNull(shadowOf(expired).nextStartedActivity)
        assertFalse(expired.isFinishing)

        PreferencesUtils.setJwtToken(server.issueToken(1))
        // A valid token still does not route when the stored role is guest.
        SPManager.put("ROLE_CODE", "guest")
        val other = launch()
        assertNull(shadowOf(other).nextStartedActivity)
        assertFalse(other.isFinishing)
    }
}
