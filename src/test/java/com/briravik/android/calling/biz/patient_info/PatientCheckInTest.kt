/*
 * Drives the patient check-in page under Robolectric: reaching it from an appointment's row or
 * from the patient list, checking in with a photo picked from a real picture chooser, the
 * failed-upload path, switching between today's projects, opening the photo full screen and
 * printing the check sheet. checkInWithPhoto chains its steps in the order the page needs them. It
 * grants storage and camera permissions, writes the photo before the page opens so the chooser
 * finds exactly one picture, clicks sign-up, picks, and waits for every today row to show checked
 * in. Two nested shadows replace PrintManager.print and WebView's print adapter so the print test
 * can record the job name. The photo's bytes are compared with what the server hands back and with
 * the copy the sheet writes into its files directory.
 */
package com.briravik.android.calling.biz.patient_info

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.Parcel
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briravik.android.calling.R
import com.briravik.android.calling.biz.allocations.AllocationsInfoActivity
import com.briravik.android.calling.biz.allocations.patient.SearchPatientActivity
import com.briravik.android.calling.biz.patient_info.webview.DataTransport
import com.briravik.android.calling.biz.patient_info.webview.WebViewActivity
import com.briravik.android.calling.common.CallingApplication
import com.briravik.android.calling.ui.view.PatientInfoView
import com.facebook.fresco.helper.photoview.PhotoViewActivity
import com.zhihu.matisse.ui.PictureChooserActivity
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import java.io.File

/** A patient's check-in page, check-in with a photo, the header, the photo and the check sheet. */
class PatientCheckInTest : PatientPageTest() {
    /** Takes the print jobs the app hands to the system. */
    @Implements(PrintManager::class)
    class RecordingPrintManager {
        /**
         * A companion list, so it outlives each shadow instance; the print test expects it to hold
         * exactly one name, which holds only while no other test in the same process prints.
         */
        companion object { val jobs = ArrayList<String>() }

        /**
         * Records the job name and returns null instead of a PrintJob, so nothing is laid out or
         * written by the print framework.
         */
        @Implementation
        fun print(name: String, adapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? = null.also { jobs.add(name) }
    }

    /** The device's WebView engine part: a print document of the page. */
    @Implements(WebView::class)
    class PrintableWebView : ShadowWebView() {
        /**
         * Returns an adapter whose callbacks do nothing, so the print call completes without
         * rendering; the name argument is not used here.
         */
        @Implementation
        fun createPrintDocumentAdapter(name: String): PrintDocumentAdapter = object : PrintDocumentAdapter() {
            // Never calls the layout or write callbacks, so no result ever reaches the print
            // framework.
            override fun onLayout(a: PrintAttributes?, b: PrintAttributes?, c: CancellationSignal?, d: LayoutResultCallback?, e: Bundle?) {}
            override fun onWrite(a: Array<out PageRange>?, b: ParcelFileDescriptor?, c: CancellationSignal?, d: WriteResultCallback?) {}
        }
    }

    /**
     * Lazy, so the 8x8 PNG is written only when a test touches it. pick asserts exactly one
     * picture, so a test writes either this file or the empty one, never both.
     */
    private val photo by lazy { photoFile("face.png", true) }

    /**
     * Uses the client the app builds for image loading and blocks on execute; a response with no
     * body fails at the !! with a NullPointerException.
     */
    private fun download(url: String) = CallingApplication.initForImageLoadingOkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.bytes()

    /** The signer finds the appointment by its order number. */
    private fun appointment(order: String): AllocationsInfoActivity {
        val search = startAs("signer")
        search.type(R.id.tiet_identify, order)
        search.click(R.id.btn_search)
        // The appointment is read from the screen that the search click started, not from the
        // search screen itself.
        return follow(search, AllocationsInfoActivity::class.java)
    }

    /** The signer opens the patient from his row of the appointment (the row sends subjectReferenceId). */
    private fun pageFromAppointment(order: String, name: String, todayRows: Int): PatientInfoActivity {
        val info = appointment(order)
        // Waits until the appointment list exists and holds a row with this name; the ?.let with
        // == true turns a list that is not yet there into false instead of a failure.
        waitFor("appointment rows") { info.findViewById<RecyclerView>(R.id.rv_allocation)?.let { texts(it, R.id.tv_name).contains(name) } == true }
        // Takes the first matching row, so with duplicate names the top one is used; first would
        // throw NoSuchElementException if none matched, which the wait above rules out.
        rows(info.view(R.id.rv_allocation)).first { it.findViewById<TextView>(R.id.tv_name)?.text == name }.findViewById<View>(R.id.tv_sign_up).performClick()
        // loaded waits until today's project list has exactly todayRows rows, for example 2 for
        // order 100002 in checkInWithPhoto.
        return loaded(follow(info, PatientInfoActivity::class.java), todayRows)
    }

    private fun photoFile(name: String, image: Boolean): File {
        // The folder is created if absent; mkdirs returns false when it already exists, and that
        // result is ignored.
        val dir = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "calling_images").apply { mkdirs() }
        return File(dir, name).apply {
            // With image true an 8x8 ARGB bitmap is written as PNG at quality 100; with false the
            // stream is opened and closed with nothing written, leaving the zero-byte file the
            // failed-upload test needs.
            outputStream().use { if (image) Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    /** Taps the only picture in the picker the page opened, and hands the pick back. */
    private fun pick(page: Activity) {
        // The page must have started the picker for a result; nextStartedActivityForResult
        // consumes that entry, so each call of pick matches one request.
        val asked = shadowOf(page).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PictureChooserActivity::class.java, asked.intent).setup().get()
        // The picker's content root is expected to be a GridView; anything else fails the cast
        // with ClassCastException.
        val grid = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as GridView
        // Exactly one picture must be listed, the file written by photoFile; any other file in the
        // folder fails this.
        assertEquals(1, grid.adapter.count)
        grid.performItemClick(null, 0, 0)
        // Delivers the result code and intent the picker set back to the page, as the system would
        // after the picker finishes.
        shadowOf(page).receiveResult(asked.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /**
     * Idles the main looper 200 ms before each check so posted work can run; it passes only when
     * the list is non-empty and every row ends with the checked-in suffix, so an empty list never
     * counts.
     */
    private fun checkedIn(page: PatientInfoActivity) =
            waitFor("checked in") { later(200); texts(page.view(R.id.rv_the_time)).let { it.isNotEmpty() && it.all { it.endsWith("(已签到)") } } }

    /** Checks 赵六 in from his appointment row with [photo]; answers his page. */
    private fun checkInWithPhoto(): PatientInfoActivity {
        // Granted before the sign-up click so no permission request comes between the click and
        // the picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // Touches the lazy photo so the PNG exists before the picker lists the folder.
        photo
        val page = pageFromAppointment("100002", "赵六", 2)
        // Sign-up must be enabled before the check-in; the header test shows it disabled for a
        // patient already checked in.
        assertTrue(page.view<Button>(R.id.btn_sign_up).isEnabled)
        page.click(R.id.btn_sign_up)
        pick(page)
        checkedIn(page)
        return page
    }

    @Test
    fun patientPageShowsHeaderTodayAndHistory() {
        val page = pageFromPatientList("S01-001", 2)
        assertEquals(listOf("1、 心电图 -- 心电图室1(已签到)", "2、 B超 -- B超室1(已签到)"), texts(page.view(R.id.rv_the_time)))
        // History fills separately from today's rows, so it needs its own wait for 3 rows.
        waitFor("history") { page.view<RecyclerView>(R.id.rv_history).childCount == 3 }
        assertEquals(listOf("1. 心电图室1 (已签到)", "2. B超室1 (已签到)", "3. 采血窗口 (已完成)"), texts(page.view(R.id.rv_history)))
        assertEquals(listOf("张三", "男", "175 cm", "13900000001", "110101199001011234", "王管理"),
                listOf(R.id.tv_name, R.id.tv_gender, R.id.tv_height, R.id.tv_phone, R.id.tv_identifies, R.id.tv_creator_name).map { page.view<TextView>(it).text.toString() })
        assertEquals("降压药Ⅲ期临床研究", page.view<TextView>(R.id.tv_project_name).text.toString())
        assertFalse(page.view<Button>(R.id.btn_sign_up).isEnabled)
    }

    @Test
    fun checkInWithAPickedPhotoFromTheAppointmentRow() {
        val page = checkInWithPhoto()
        // Once checked in, sign-up turns off, as for the already checked-in patient in the header
        // test.
        assertFalse(page.view<Button>(R.id.btn_sign_up).isEnabled)
        assertEquals("赵六", page.view<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun aFailedUploadOffersTheForcedCheckIn() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // The only picture is zero bytes, so the upload of the pick fails.
        photoFile("empty.png", false)
        val page = pageFromPatientList("S01-004", 2)
        page.click(R.id.btn_sign_up)
        pick(page)
        waitFor("the upload error") { dialog.titleText == "错误" }
        assertTrue(dialog.contentText, dialog.contentText.contains("请上传图片"))
        // Confirming the error dialog takes the forced check-in without a photo.
        dialog.confirmButton.performClick()
        checkedIn(page)
        // the check-in record, once the page has it, holds no photo
        waitFor("the check-in record") { page.view<PatientInfoView>(R.id.piv).patientProcessResponse?.data != null }
        assertNull(page.view<PatientInfoView>(R.id.piv).patientProcessResponse!!.data!!.attachmentVO)
        // With no photo stored, the photo view gets no click handler, unlike in
        // thePhotoOpensFullScreen.
        assertFalse(page.view<View>(R.id.sdv).hasOnClickListeners())
    }

    @Test
    fun theHeaderSwitchesToAnotherOfTodaysProjects() {
        // 张三 also joins today's appointment of the other study.
        val info = appointment("100003")
        // The bind button can only be clicked once the appointment has loaded.
        waitFor("the appointment") { info.findViewById<View>(R.id.btn_bind) != null }
        info.click(R.id.btn_bind)
        val search = follow(info, SearchPatientActivity::class.java)
        search.type(R.id.tiet_identifies, "S01-001")
        search.click(R.id.btn_search)
        // Two result rows are awaited and the second row's bind control is used.
        waitFor("张三") { search.view<RecyclerView>(R.id.rv).childCount == 2 }
        rows(search.view(R.id.rv))[1].findViewById<View>(R.id.tv_bind).performClick()
        waitFor("bound") { dialog.titleText == "恭喜！" }

        // After binding, the same patient shows 3 of today's rows instead of 2.
        val page = pageFromPatientList("S01-001", 3)
        val projects = page.view<RecyclerView>(R.id.rv_the_time)
        assertEquals("3、 B超 -- B超室2(已签到)", texts(projects)[2])
        assertEquals("降压药Ⅲ期临床研究", page.view<TextView>(R.id.tv_project_name).text.toString())
        // Tapping the third row switches the header's project and selects that row; tapping the
        // first switches back and clears the third row's selection.
        rows(projects)[2].findViewById<View>(R.id.tv1).performClick()
        assertEquals("糖尿病队列研究", page.view<TextView>(R.id.tv_project_name).text.toString())
        assertTrue(rows(projects)[2].isSelected)
        rows(projects)[0].findViewById<View>(R.id.tv1).performClick()
        assertEquals("降压药Ⅲ期临床研究", page.view<TextView>(R.id.tv_project_name).text.toString())
        assertFalse(rows(projects)[2].isSelected)
    }

    @Test
    fun thePhotoOpensFullScreen() {
        val page = checkInWithPhoto()
        // The photo view gets a click listener only once the photo has loaded, so each check idles
        // 200 ms first.
        waitFor("the photo") { later(200); page.view<View>(R.id.sdv).hasOnClickListeners() }
        page.click(R.id.sdv)
        val viewer = follow(page, PhotoViewActivity::class.java)
        // single() fails unless the viewer is handed exactly one photo URL.
        val url = viewer.intent.getStringArrayListExtra(PhotoViewActivity.EXTRA_PHOTOS)!!.single()
        // The bytes the server returns for that URL must equal the picked file, so the photo went
        // up and came back unchanged.
        assertArrayEquals(photo.readBytes(), download(url))
    }

    @Test
    @Config(shadows = [RecordingPrintManager::class, PrintableWebView::class])
    fun theCheckSheetIsFilledWithThePatientAndPrinted() {
        val page = checkInWithPhoto()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH)
        page.click(R.id.btn_print)
        // A device hands the sheet its extras through a parcel; the page's shared copy is not used.
        val parcel = Parcel.obtain().apply { shadowOf(page).nextStartedActivity.writeToParcel(this, 0); setDataPosition(0) }
        // Clears the shared static so the sheet can only fill itself from the intent's extras.
        DataTransport.data = null
        val sheet = Robolectric.buildActivity(WebViewActivity::class.java, Intent.CREATOR.createFromParcel(parcel)).setup().get()
        val wv = sheet.view<WebView>(R.id.wv)
        // The sheet counts as ready once its loaded HTML names a qrcode- file.
        waitFor("the sheet") { shadowOf(wv).lastLoadDataWithBaseURL?.data?.contains("qrcode-") == true }
        // Collapsing each run of whitespace to one space lets the table fragments below match
        // whatever line breaks and indentation the template uses.
        val html = shadowOf(wv).lastLoadDataWithBaseURL.data.replace(Regex("\\s+"), " ")
        for (part in listOf("赵六", "ZL", "158cm", "50kg", "31岁", "<td>13900000004</td>", "110101199212124567",
                        "1 </td> <td> 采血窗口 </td> <td> 07:30:00-08:30:00", "2 </td> <td> 心电图室1 </td> <td> 08:00:00-09:00:00", "face.png\"", "qrcode-7.png\""))
            assertTrue(part, html.contains(part))
        val images = Regex("<img [^>]*src=\"file://([^\"]+)\"").findAll(html).map { File(it.groupValues[1]) }.toList()
        assertEquals(listOf("face.png", "qrcode-7.png"), images.map { it.name })
        assertTrue(images.all { it.isFile })
        // The sheet's copy of the photo in its files directory matches the picked photo byte for
        // byte.
        assertArrayEquals(photo.readBytes(), File(sheet.filesDir, "face.png").readBytes())
        // Bytes 1 to 3 of a PNG file are the ASCII letters of the PNG signature, so the QR code
        // was written as a PNG.
        assertEquals("PNG", String(File(sheet.filesDir, "qrcode-7.png").readBytes(), 1, 3))
        sheet.click(R.id.fab_print)
        // Lets the print work posted by the click run before the recorded jobs are read.
        later(100)
        assertEquals(listOf("叫号系统 Document"), RecordingPrintManager.jobs)
    }
}
