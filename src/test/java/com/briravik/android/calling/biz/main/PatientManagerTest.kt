/*
 * Robolectric tests of the signer's patient list on a 1280×1600 dp screen. openPatients starts as
 * signer, opens the list from the bottom bar and waits for five rows. filter picks a check-in
 * status and searches, and loaded advances the main looper until the refresh layout is idle with
 * the expected row count. Rows are reached by position through the RecyclerView's laid-out
 * children. Against them the tests check row texts, the patient page and queue choice opened from
 * a row, photo check-in through the picture chooser, and finish counts.
 */
package com.briravik.android.calling.biz.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briravik.android.calling.AppTest
import com.briravik.android.calling.R
import com.briravik.android.calling.biz.order_manager.ResourceChooseActivity
import com.briravik.android.calling.biz.patient_info.PatientInfoActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zhihu.matisse.ui.PictureChooserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/**
 * The waits below expect every row they index into to be a laid-out child of the list on this
 * screen size.
 */
@Config(qualifiers = "w1280dp-h1600dp")
class PatientManagerTest : AppTest() {
    /**
     * Advances the main looper's clock by ms, 1600 by default, running any posted work that falls
     * due in that span.
     */
    private fun later(ms: Long = 1600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Reads view id's text from each laid-out row, in child order.
     */
    private fun texts(rv: RecyclerView, id: Int) = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id).text.toString() }

    private fun RecyclerView.button(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id)

    /** The signer opens today's five patients from the BottomBar. */
    private fun openPatients(): PatientManagerActivity {
        val desk = startAs("signer")
        desk.click(R.id.patient_manager2_btn)
        // also runs loaded on the followed activity, so callers get a list already showing five
        // rows.
        return follow(desk, PatientManagerActivity::class.java).also { loaded(it, 5) }
    }

    /** Picks check-in status [position] (1 not checked in, 2 checked in) and searches. */
    private fun filter(list: Activity, position: Int, rows: Int) {
        list.view<Spinner>(R.id.s_status).setSelection(position)
        list.click(R.id.btn_search)
        loaded(list, rows)
    }

    private fun loaded(list: Activity, rows: Int) {
        later()
        // After the first 1600 ms, each check steps 50 ms more. Both the idle refresh state and
        // the row count must hold, so a list that has the right count while still refreshing does
        // not pass.
        waitFor("$rows patients") { later(50); list.view<SmartRefreshLayout>(R.id.srl).state == RefreshState.None && list.view<RecyclerView>(R.id.rv).childCount == rows }
    }

    @Test
    fun listsTodaysPatientsByCheckInStatus() {
        val list = openPatients()
        // Position 2 leaves three checked-in patients, S01-001 to S01-003.
        filter(list, 2, 3)
        val rv = list.view<RecyclerView>(R.id.rv)
        assertEquals(listOf("S01-001", "S01-002", "S01-003"), texts(rv, R.id.tv_number))
        assertEquals(listOf("心电图室1、B超室1", "心电图室1", "心电图室1、B超室1"), texts(rv, R.id.tv_checker))
        assertEquals(listOf("已签到", "已签到", "已签到"), texts(rv, R.id.tv_sign_up_status))
        // tv_finish_checker reads done/total; "0/2" is a patient with two resources and none
        // finished.
        assertEquals(listOf("0/2", "0/1", "0/2"), texts(rv, R.id.tv_finish_checker))
        filter(list, 1, 2)
        // Position 1 leaves two patients; the second shows an 18-digit number instead of an S01
        // code in the number column.
        assertEquals(listOf("S01-004", "110101200001015678"), texts(rv, R.id.tv_number))
        assertEquals(listOf("未签到", "未签到"), texts(rv, R.id.tv_sign_up_status))
    }

    @Test
    fun aRowOpensThePatientAndTheQueueChoice() {
        val list = openPatients()
        val rv = list.view<RecyclerView>(R.id.rv)
        // Row 3 is the fourth patient: its view button passes id "4" and the identify value as
        // extras.
        rv.button(3, R.id.btn_view).performClick()
        val info = follow(list, PatientInfoActivity::class.java)
        assertEquals("4", info.intent.getStringExtra("id"))
        assertEquals("110101199212124567", info.intent.getStringExtra("identify"))
        rv.button(3, R.id.btn_manager_order).performClick()
        follow(list, ResourceChooseActivity::class.java)
    }

    @Test
    fun checksAPatientInWithAPhotoFromHisRow() {
        // Permissions are granted before the click; the test then expects the picture chooser as
        // the next activity started for a result.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val list = openPatients()
        val rv = list.view<RecyclerView>(R.id.rv)
        assertEquals("未签到", texts(rv, R.id.tv_sign_up_status)[3])
        rv.button(3, R.id.btn_sign_up).performClick()
        val picker = shadowOf(list).nextStartedActivityForResult
        assertEquals(PictureChooserActivity::class.java.name, picker.intent.component!!.className)
        val photo = File(list.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "face.png")
        // A real 8×8 PNG is written at the path the chooser result will name.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The result reuses the request's own intent, so it is delivered to that pending request.
        shadowOf(list).receiveResult(picker.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra(PictureChooserActivity.EXTRA_PATHS, arrayListOf(photo.path)))
        // Each try steps 100 ms. getOrNull keeps the check from throwing if row 3 is not laid out
        // at that moment.
        waitFor("the check-in") { later(100); texts(rv, R.id.tv_sign_up_status).getOrNull(3) == "已签到" }
        assertFalse(rv.button(3, R.id.btn_sign_up).isEnabled)
    }

    @Test
    fun aCancelledPhotoEnablesSignUpAgain() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val list = openPatients()
        val signUp = list.view<RecyclerView>(R.id.rv).button(4, R.id.btn_sign_up)
        signUp.performClick()
        // The button is disabled as soon as the chooser opens. A cancelled result re-enables it at
        // once, with no looper step.
        assertFalse(signUp.isEnabled)
        shadowOf(list).receiveResult(shadowOf(list).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(signUp.isEnabled)
    }

    @Test
    fun finishOnEvenAndOddRowsCountsTheirItemsUp() {
        val list = openPatients()
        val rv = list.view<RecyclerView>(R.id.rv)
        // Row 0 has two items: each click adds one, and at 2/2 its finish button is disabled.
        rv.button(0, R.id.btn_finish).performClick()
        later(100)
        assertEquals("1/2", texts(rv, R.id.tv_finish_checker)[0])
        rv.button(0, R.id.btn_finish).performClick()
        later(100)
        assertEquals("2/2", texts(rv, R.id.tv_finish_checker)[0])
        assertFalse(rv.button(0, R.id.btn_finish).isEnabled)
        assertEquals("0/1", texts(rv, R.id.tv_finish_checker)[1])
        // Row 1 has one item, so a single click both reaches 1/1 and disables the button.
        rv.button(1, R.id.btn_finish).performClick()
        later(100)
        assertEquals("1/1", texts(rv, R.id.tv_finish_checker)[1])
        assertFalse(rv.button(1, R.id.btn_finish).isEnabled)
    }
}
