/*
 * Drives the sign-in desk's search screen under Robolectric. A typed code either opens
 * AllocationsInfoActivity, whose tab labels are then read, or shows an alert and starts nothing.
 * The card tests write a picture and its text into a temporary folder, name the picture in a
 * system property, and grant the camera permission. They then build CameraActivity from the intent
 * the scan button started and hand its result back to the search screen.
 */
package com.briravik.android.calling.biz.allocations

import android.Manifest
import android.app.Activity
import android.widget.TextView
import com.baidu.ocr.ui.camera.CameraActivity
import com.briravik.android.calling.AppTest
import com.briravik.android.calling.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The sign-in desk finds an appointment by its code or by a scanned ID card. */
class AllocationSearchTest : AppTest() {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Labels are read in tab order; getTabAt is non-null for every index below tabCount, which the
     * !! relies on.
     */
    private fun tabs(info: AllocationsInfoActivity) = info.view<TabLayout>(R.id.tl).let { tl ->
        (0 until tl.tabCount).map { tl.getTabAt(it)!!.text.toString() }
    }

    @Test
    fun searchByCodeOpensTheAppointmentWithItsResources() {
        val search = startAs("signer")
        search.type(R.id.tiet_identify, "100001")
        search.click(R.id.btn_search)
        val info = follow(search, AllocationsInfoActivity::class.java)
        waitFor("one tab per resource") { tabs(info).size == 2 }
        assertEquals(listOf("心电图室1-无", "B超室1-无"), tabs(info))
    }

    @Test
    fun searchWithoutMatchSaysThereIsNoData() {
        val search = startAs("signer")
        search.type(R.id.tiet_identify, "555555")
        search.click(R.id.btn_search)
        waitFor("the answer") { lastAlert()?.contentText == "暂时没有数据" }
        assertNull(shadowOf(search).nextStartedActivity)
    }

    /** The signer scans 张三's card, read with this birthday: the search screen and what it opens. */
    private fun scan(birthday: String): Pair<Activity, AllocationsInfoActivity> {
        val card = tmp.newFile("card.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The card's text is written as key=value lines in a file named after the picture plus
        // ".txt"; callers vary only the birthday.
        tmp.newFile("card.jpg.txt").writeText("name=张三\ngender=男\nbirthday=$birthday\nidNumber=110101199001011234\n")
        System.setProperty("stubs.camera.picture", card.path)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val search = startAs("signer")
        search.click(R.id.ib_scan_card)
        // nextStartedActivity takes the intent the scan button started, so the camera is built
        // with whatever extras the search screen sent.
        val toCamera = shadowOf(search).nextStartedActivity
        val camera = Robolectric.buildActivity(CameraActivity::class.java, toCamera).setup().get()
        // The camera's result code and intent go back to the search screen as the answer to that
        // request; the tests then find the ID number in the field and an appointment opened.
        shadowOf(search).receiveResult(toCamera, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        return search to follow(search, AllocationsInfoActivity::class.java)
    }

    @Test
    fun scannedIdCardIsSearchedByItsNumber() {
        val (search, info) = scan("19900101")
        assertEquals("110101199001011234", search.view<TextView>(R.id.tiet_identify).text.toString())
        waitFor("his appointment's tabs") { tabs(info).size == 2 }
    }

    @Test
    fun aCardWithAShortBirthdayIsStillSearched() {
        // "1990" has four characters instead of eight, and the appointment still opens with its
        // two tabs.
        val (_, info) = scan("1990")
        waitFor("his appointment's tabs") { tabs(info).size == 2 }
    }
}
