/*
 * Tests the visit list reached through the calling queue's edit button and the form pages it
 * opens. openVisits goes from the technician's first screen to SubjectEventsActivity. rows lays
 * out the ListView so that its visit items and their form grids exist, and open taps one form and
 * waits until EventCrfActivity's FormWebView has loaded HTML. A page is driven through
 * postValueChangeEvent and postFieldVoiceEvent, and judged by the last HTML it loaded and the last
 * script it ran, as read through shadowOf. Saved state is checked by building a fresh
 * SubjectEventsActivity from the same intent.
 */
package com.briravik.android.calling.biz.eventcrf

import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import com.briravik.android.calling.AppTest
import com.briravik.android.calling.R
import com.briravik.android.calling.biz.calling_manager.CallingManagerActivity
import com.briravik.android.calling.biz.calling_manager.ResourceChooseForCallingActivity
import com.briravik.android.ctms.AttachedWebView
import com.briravik.android.ctms.model.CandidateDao
import com.briravik.android.ctms.model.EventCrfCombined
import com.briravik.android.ctms.views.FormWebView
import com.briravik.android.ctms.views.VoiceRecognitionDialog
import com.briravik.android.ctms.views.WordCloudWebView
import com.briravik.android.dialog.ConfirmDialog
import com.briravik.android.utils.PreferencesUtils
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * AttachedWebView is installed as a shadow for every test in the class.
 */
@Config(shadows = [AttachedWebView::class])
class VisitFormTest : AppTest() {
    /** The technician's way in: the first resource's queue, then 编辑 for its current patient (张三, study 1). */
    private fun openVisits(): SubjectEventsActivity {
        val choose = startAs("technician")
        assertEquals(ResourceChooseForCallingActivity::class.java, choose.javaClass)
        val classes = choose.view<SmartMaterialSpinner<*>>(R.id.spinner_class)
        waitFor("classes") { classes.count > 0 }
        // Unlike the calling tests, this picks the first class and the first resource, not names.
        classes.setSelection(0)
        val resources = choose.view<SmartMaterialSpinner<*>>(R.id.spinner_resource)
        waitFor("resources") { resources.count > 0 }
        resources.setSelection(0)
        waitFor("next enabled") { choose.view<View>(R.id.btn_next).isEnabled }
        choose.click(R.id.btn_next)
        val queue = follow(choose, CallingManagerActivity::class.java)
        // Edit must be enabled and no pass refresh running before it is clicked.
        waitFor("the queue") { queue.view<View>(R.id.btn_edit_response).isEnabled && !queue.isPassRefresh }
        queue.click(R.id.btn_edit_response)
        return follow(queue, SubjectEventsActivity::class.java).also(::loaded)
    }

    private fun loaded(visits: SubjectEventsActivity) =
            waitFor("the visits") { (visits.findViewById<ListView>(R.id.subject_events)?.adapter?.count ?: 0) > 0 }

    /** The visit list as a later visit to the screen shows it. */
    private fun SubjectEventsActivity.again() =
            Robolectric.buildActivity(SubjectEventsActivity::class.java, intent).setup().get().also(::loaded)

    /** The visit rows, laid out as on screen. */
    private fun SubjectEventsActivity.rows(): List<SubjectEventItem> {
        val list = view<ListView>(R.id.subject_events)
        // Measuring and laying out at exactly 1080×4000 px makes the ListView create a child for
        // each visible item; without a layout childCount stays zero.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Each child is cast to SubjectEventItem, and any other view type would throw
        // ClassCastException.
        return (0 until list.childCount).map { list.getChildAt(it) as SubjectEventItem }
    }

    private fun SubjectEventItem.title() = findViewById<TextView>(R.id.item_subjects_events_title).text.toString()

    private fun SubjectEventItem.crfs() = findViewById<GridView>(R.id.item_subjects_events_grid).let { g ->
        (0 until g.childCount).map { g.getChildAt(it) as SubjectEventCrfItem } }

    /**
     * Name and status joined by one space, for example "生命体征 录入中".
     */
    private fun SubjectEventCrfItem.shows() = findViewById<TextView>(R.id.item_subjects_events_eventcrf_name).text.toString() +
            " " + findViewById<TextView>(R.id.item_subjects_events_eventcrf_status).text

    /** Taps a form of a visit and waits for the form page. */
    private fun SubjectEventsActivity.open(visit: Int, crf: Int): EventCrfActivity {
        rows()[visit].crfs()[crf].performClick()
        val form = follow(this, EventCrfActivity::class.java)
        // The page counts as open as soon as any HTML has been loaded into the web view.
        waitFor("the form page") { shadowOf(form.page()).lastLoadDataWithBaseURL != null }
        return form
    }

    private fun EventCrfActivity.page() = view<FormWebView>(R.id.eventCrfWebView)

    private fun EventCrfActivity.html(): String = shadowOf(page()).lastLoadDataWithBaseURL.data

    /**
     * Empty when no script has run yet, so contains and startsWith just fail and the wait keeps
     * polling.
     */
    private fun EventCrfActivity.script(): String = shadowOf(page()).lastEvaluatedJavascript ?: ""

    private fun alerted(content: String) = waitFor("alert '$content'") { lastAlert()?.contentText == content }

    @Test
    fun aPatientsVisitsListTheirFormsAndStatuses() {
        val visits = openVisits()
        assertEquals("张三", visits.view<TextView>(R.id.subject_name).text)
        val rows = visits.rows()
        assertEquals(listOf("筛选访视", "随访"), rows.map { it.title() })
        assertEquals(listOf("生命体征 录入中", "合并用药 录入中"), rows[0].crfs().map { it.shows() })
        assertEquals(listOf("生命体征 未开始"), rows[1].crfs().map { it.shows() })
    }

    @Test
    fun aFormOnlyItsCreatorMaySeeTellsSoAndStaysClosed() {
        // the signed-in user's profile as EventCrfCombined reads it; 合并用药 was started by the manager
        PreferencesUtils.putString(EventCrfCombined.PREF_USER_INFO, "{\"uuid\":\"user-2\"}")
        val visits = openVisits()
        val drugs = visits.rows()[0].crfs()[1]
        // The status badge of 合并用药 is visible.
        assertEquals(View.VISIBLE, drugs.findViewById<View>(R.id.item_event_crf_status).visibility)
        drugs.performClick()
        // The refusal is a plain dialog read through ShadowDialog, and no activity is started.
        waitFor("the alert") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("表单仅创建者可见", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_alert_content).text)
        assertNull(shadowOf(visits).nextStartedActivity)
    }

    @Test
    fun aSavedFormShowsItsValuesAndFollowsItsRules() {
        val form = openVisits().open(0, 0)
        val html = form.html()
        assertTrue(html.contains("<script src='js/application.js'>") && html.contains("<div class='crf-field-label'>收缩压</div>"))
        // The saved systolic value is 150 in the markup.
        assertTrue(html.contains("name='f-sbp_0' data-id='f-sbp_0' type='number' value=\"150\""))
        // MAP = (SBP + 2 DBP) / 3 is computed; the note shows while HR (120) is over 100
        assertTrue(html.contains("name='f-map_0' data-id='f-map_0' type='number' value=\"110\""))
        // The note field's tag carries " display-1 ", which marks it as shown. MAP 110 with SBP
        // 150 gives DBP (3×110 − 150) / 2 = 90.
        assertTrue(Regex("data-id='f-note_0' [^>]* display-1 ").containsMatchIn(html))
        // the page's script reports input through the bridge; the engine answers with calls into the page
        form.page().postValueChangeEvent("f-sbp_0", "120")
        waitFor("the new MAP") { form.script().startsWith("javascript:updateModelHtml(") && form.script().contains("f-map_0") }
        // With DBP 90, SBP 120 gives (120 + 2×90) / 3 = 100, written into the page's script with
        // escaped quotes.
        assertTrue(form.script().contains("value=\\\"100\\\""))
        form.page().postValueChangeEvent("f-hr_0", "72")
        // HR 72 is not over 100, so the note is hidden through updateModelVisible; the whole
        // script is compared exactly.
        waitFor("the note hidden") { form.script() == "javascript:updateModelVisible({\"uniqueId\":\"f-note_0\",\"visible\":false})" }
    }

    @Test
    fun validationReportsEachFieldAndAnInvalidSubmitIsKeptAsDraft() {
        val visits = openVisits()
        val form = visits.open(1, 0) // 随访: its visit and form are created on the way
        form.click(R.id.btn_validate_response)
        // The empty SBP and the empty DBP each produce one line, and each line ends with a
        // newline.
        assertEquals("收缩压[SBP] 验证错误\n舒张压[DBP] 验证错误\n", lastAlert()!!.contentText)
        form.page().postValueChangeEvent("f-sbp_0", "300")
        // 300 is outside the 60-250 range, and the rule's message is sent to that field.
        waitFor("the rule's message on the field") { form.script().contains("f-sbp_0") && form.script().contains("收缩压应在60-250 mmHg之间") }
        form.click(R.id.btn_submit_response)
        assertEquals("收缩压[SBP] 验证错误\n舒张压[DBP] 验证错误\n", lastAlert()!!.contentText)
        // Submitting with errors gives the same report, and a rebuilt list still shows the form as
        // 录入中.
        waitFor("the draft kept") { visits.again().rows()[1].crfs()[0].shows() == "生命体征 录入中" }
    }

    @Test
    fun aDraftIsKeptWithItsRevisionAndTheServersFieldErrorsAreShown() {
        val visits = openVisits()
        val form = visits.open(1, 0)
        form.page().postValueChangeEvent("f-hr_0", "七十二") // as spoken
        form.click(R.id.btn_save_response)
        // The server's reply lists the invalid field after the failure text.
        alerted("提交失败，原因为：\n心率(HR)不是有效的值\n")
        form.page().postValueChangeEvent("f-hr_0", "72")
        form.click(R.id.btn_save_response) // sends the revision the first save answered
        alerted("保存成功")
        val row = visits.again().rows()[1]
        // After the saved draft, the follow-up visit is titled 随访【1】.
        assertEquals("随访【1】" to "生命体征 录入中", row.title() to row.crfs()[0].shows())
    }

    @Test
    fun submittingAValidFormCompletesIt() {
        val visits = openVisits()
        val form = visits.open(0, 0)
        form.click(R.id.btn_submit_response)
        alerted("保存成功")
        // The screening form was already valid, so its submit turns its status into 已提交.
        assertEquals("生命体征 已提交", visits.again().rows()[0].crfs()[0].shows())
    }

    @Test
    fun aRepeatedVisitIsAddedAfterAskingAndItsFormCreatesIt() {
        val visits = openVisits()
        val rows = visits.rows()
        // The screening visit hides its add button, while the follow-up visit has one.
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.item_subject_event_add).visibility)
        rows[1].findViewById<View>(R.id.item_subject_event_add).performClick()
        // The cast fails if the latest dialog is not a ConfirmDialog.
        val confirm = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals("是否创建新的访视 (随访)", confirm.findViewById<TextView>(R.id.confirm_dialog_content).text)
        confirm.findViewById<View>(R.id.confirm_dialog_positive_button).performClick()
        assertFalse(confirm.isShowing)
        val added = visits.rows()
        assertEquals(listOf("筛选访视", "随访", "随访"), added.map { it.title() })
        // The added visit offers no delete button.
        assertEquals(View.GONE, added[2].findViewById<View>(R.id.item_subject_event_delete).visibility)
        assertEquals(listOf("生命体征 未开始"), added[2].crfs().map { it.shows() })
        assertTrue(visits.open(2, 0).html().contains("<div class='crf-field-label'>收缩压</div>"))
        // A rebuilt list, taken after the added visit's form opened, shows two visits, the second
        // titled 随访【1】.
        assertEquals(listOf("筛选访视", "随访【1】"), visits.again().rows().map { it.title() })
    }

    @Test
    fun fieldsAreFilledByTypingOrVoiceAndSpokenWordsAreOfferedAgain() {
        val form = openVisits().open(0, 0)
        // Posts a tap on the field and returns the entry dialog once it is showing.
        fun entry(field: String): VoiceRecognitionDialog {
            form.page().postFieldVoiceEvent(field) // a tap on the field in the page
            waitFor("the entry dialog") { (ShadowDialog.getLatestDialog() as? VoiceRecognitionDialog)?.isShowing == true }
            return ShadowDialog.getLatestDialog() as VoiceRecognitionDialog
        }
        fun VoiceRecognitionDialog.title() = findViewById<TextView>(R.id.dialog_voice_recognition_title).text.toString()
        fun VoiceRecognitionDialog.cloud() = shadowOf(findViewById<WordCloudWebView>(R.id.dialog_voice_recognition_webview)).lastLoadDataWithBaseURL.data

        val typed = entry("f-sbp_0")
        assertEquals("文本录入：收缩压", typed.title())
        typed.findViewById<EditText>(R.id.dialog_voice_recognition_text).setText("130")
        typed.findViewById<View>(R.id.dialog_voice_recognition_confirmnext).performClick()
        assertEquals("文本录入：舒张压", typed.title()) // MAP is computed, so the next entry is DBP
        typed.findViewById<View>(R.id.dialog_voice_recognition_cancel).performClick()
        // Even though the dialog was cancelled after confirm-next, SBP 130 reaches the page.
        waitFor("SBP on the page") { form.script().contains("f-sbp_0") && form.script().contains("value=\\\"130\\\"") }

        val spoken = entry("f-note_0")
        // The word cloud already offers 乏力 before anything is spoken.
        assertTrue(spoken.cloud().contains("data-word='乏力'"))
        // The property sets the recognised text; finally clears it even when the wait fails.
        System.setProperty("stubs.speech.text", "头痛")
        try {
            spoken.findViewById<View>(R.id.dialog_voice_recognition_voiceicon).performClick()
            waitFor("the recognised words") { spoken.findViewById<EditText>(R.id.dialog_voice_recognition_text).text.toString() == "头痛" }
        } finally {
            System.clearProperty("stubs.speech.text")
        }
        spoken.findViewById<View>(R.id.dialog_voice_recognition_confirm).performClick()
        waitFor("the note on the page") { form.script().contains("f-note_0") && form.script().contains("头痛") }
        // For that text, getCandidates returns only 头痛, the newly spoken word, and none of the
        // words in the text itself.
        assertEquals(setOf("头痛"), CandidateDao(form).getCandidates("头晕，乏力，无不适"))
        // A new entry on the note field offers 头痛 in its word cloud.
        assertTrue(entry("f-note_0").cloud().contains("data-word='头痛'"))
    }
}
