/*
 * Drives the shared top and bottom bars of the calling app's screens with user-like clicks,
 * starting each screen through startAs with a role name and moving on to the next screen with
 * follow. The logout test checks three things after the confirmation dialog is accepted: both
 * preference stores are empty, the screen is finishing and the login screen is live. The
 * bottom-bar test checks which of the four section buttons each role has enabled, then walks the
 * chain of screens those buttons open.
 */
package com.briravik.android.calling.ui.view

import com.briravik.android.calling.AppTest
import com.briravik.android.calling.R
import com.briravik.android.calling.biz.allocations.SearchAllocationByMachineCodeActivity
import com.briravik.android.calling.biz.calling_manager.ResourceChooseForCallingActivity
import com.briravik.android.calling.biz.login.LoginActivity
import com.briravik.android.calling.biz.main.PatientManagerActivity
import com.briravik.android.calling.biz.order_manager.ResourceChooseActivity
import com.briravik.android.calling.common.SPManager
import com.briravik.android.utils.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SessionBarsTest : AppTest() {
    @Test
    fun logoutFromTopbarClearsBothStoresAndReturnsToLogin() {
        val screen = startAs("manager")
        screen.click(R.id.time_wrap)
        // Logout only happens once the confirmation dialog's positive button is pressed, so the
        // test clicks that button on the latest dialog Robolectric recorded.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.confirm_dialog_positive_button).performClick()
        // Both PreferencesUtils' store and SPManager's store are checked, since logout is expected
        // to leave neither one holding any key.
        assertTrue(PreferencesUtils.getSharedPreferences().all.isEmpty())
        assertTrue(SPManager.getSharedPreferences().all.isEmpty())
        assertTrue(screen.isFinishing)
        val login = follow(screen, LoginActivity::class.java)
        assertTrue(!login.isFinishing)
    }

    @Test
    fun updateCheckRunsFromTopbar() {
        val screen = startAs("technician")
        screen.click(R.id.ib_update)
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bottomBarEnablesTheRolesButtonsAndEachOpensItsScreen() {
        // Each screen disables its own section's button: the technician's only one is calling.
        val calling = startAs("technician")
        assertEquals(listOf(false, false, false, false), enabled(calling))
        // The test calls the bar's calling handler itself and expects it to open the resource
        // chooser for calling.
        calling.view<BottomBar>(R.id.bottom_bar).patientCallingBtnClicked()
        follow(calling, ResourceChooseForCallingActivity::class.java)

        val sign = startAs("signer")
        // The positions follow the id order in enabled (calling, manager, manager2, sign), so the
        // signer has only manager and manager2 enabled.
        assertEquals(listOf(false, true, true, false), enabled(sign))
        sign.click(R.id.patient_manager_btn)
        // Each step clicks a section button on the newly opened screen: manager leads to resource
        // choosing, manager2 to patient management and sign to allocation search.
        val queue = follow(sign, ResourceChooseActivity::class.java)
        queue.click(R.id.patient_manager2_btn)
        val patients = follow(queue, PatientManagerActivity::class.java)
        patients.click(R.id.patient_sign_btn)
        follow(patients, SearchAllocationByMachineCodeActivity::class.java)
    }

    /**
     * Reads isEnabled of the four section buttons in a fixed order, so the assertions compare the
     * lists position by position.
     */
    private fun enabled(a: android.app.Activity) = listOf(R.id.patient_calling_btn, R.id.patient_manager_btn,
            R.id.patient_manager2_btn, R.id.patient_sign_btn).map { a.view<android.view.View>(it).isEnabled }
}
