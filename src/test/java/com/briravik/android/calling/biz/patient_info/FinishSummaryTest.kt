/*
 * Robolectric tests of FinishSummaryActivity, whose list holds one row per project and a final
 * footer row for submitting the day. summaryOf opens the patient page from the patient list, waits
 * for its check-in record and clicks finish. shown then waits until the refresh layout is idle
 * with projects + 1 rows. projects renders each project row as name:status, and reloaded runs the
 * refresh again. The tests mark projects finished or abnormally ended with a reason, restore a
 * refused mark, and check that submitting locks both this list and the patient page's marks.
 */
package com.briravik.android.calling.biz.patient_info

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briravik.android.calling.R
import com.briravik.android.calling.ui.view.PatientInfoView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** A patient's day summary, marking its projects and submitting the day. */
class FinishSummaryTest : PatientPageTest() {
    private fun summaryOf(code: String, projects: Int): FinishSummaryActivity {
        val page = pageFromPatientList(code, projects)
        // The finish click waits until the info view holds a check-in response.
        waitFor("the check-in record") { later(100); page.view<PatientInfoView>(R.id.piv).patientProcessResponse?.data != null }
        page.click(R.id.btn_finish)
        return shown(follow(page, FinishSummaryActivity::class.java), projects)
    }

    private fun shown(summary: FinishSummaryActivity, projects: Int): FinishSummaryActivity {
        // The last row is the footer, so two projects give three children.
        waitFor("the summary") { later(100); summary.view<SmartRefreshLayout>(R.id.srl).state == RefreshState.None && list(summary).childCount == projects + 1 }
        later()
        return summary
    }

    private fun list(summary: FinishSummaryActivity) = summary.view<RecyclerView>(R.id.rv)

    private fun row(summary: FinishSummaryActivity, i: Int) = list(summary).getChildAt(i)

    /** "name:status" of each project row. */
    private fun projects(summary: FinishSummaryActivity) = rows(list(summary)).dropLast(1)
            .map { it.findViewById<TextView>(R.id.tv_resource_name).text.toString() + ":" + it.findViewById<TextView>(R.id.tv_status).text }

    private fun reason(summary: FinishSummaryActivity, i: Int) = row(summary, i).findViewById<TextView>(R.id.tiet_exception_logs)

    /**
     * Triggers autoRefresh and returns the same activity once shown sees the same row count.
     */
    private fun reloaded(summary: FinishSummaryActivity, projects: Int) = shown(summary.also { it.view<SmartRefreshLayout>(R.id.srl).autoRefresh() }, projects)

    private fun submit(summary: FinishSummaryActivity) {
        // The footer is the last child. Its box must be ticked before commit, and commit asks with
        // a 询问 dialog that is then confirmed.
        val footer = row(summary, list(summary).childCount - 1)
        footer.findViewById<CheckBox>(R.id.cb_sure).isChecked = true
        footer.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals("询问", dialog.titleText)
        dialog.confirmButton.performClick()
        waitFor("submitted") { dialog.titleText == "成功" }
    }

    @Test
    fun theDaySummaryListsTheProjectsInOrder() {
        val summary = summaryOf("S01-003", 2)
        assertEquals(listOf("心电图室1:正在进行", "B超室1:已签到"), projects(summary))
        assertEquals("王五", summary.view<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun markAProjectFinished() {
        val summary = summaryOf("S01-001", 2)
        row(summary, 1).findViewById<View>(R.id.btn_finish).performClick()
        later()
        // The row reads 完成 right after the click; after the reload, the finished project comes
        // first.
        assertEquals("B超室1:完成", projects(summary)[1])
        waitFor("the mark saved") { !dialog.isShowing }
        assertEquals(listOf("B超室1:完成", "心电图室1:已签到"), projects(reloaded(summary, 2)))
    }

    @Test
    fun aFailedMarkRestoresTheStatus() {
        val summary = summaryOf("S01-001", 2)
        // Meanwhile the patient's day is submitted from a second summary screen.
        submit(shown(Robolectric.buildActivity(FinishSummaryActivity::class.java, summary.intent).setup().get(), 2))
        later()
        val finish = row(summary, 0).findViewById<View>(R.id.btn_finish)
        finish.performClick()
        // The second screen has already submitted the day, so the mark is refused. The wait ends
        // when the button is enabled again, with the row back to 已签到.
        waitFor("the refusal") { later(100); finish.isEnabled }
        assertEquals("心电图室1:已签到", projects(summary)[0])
    }

    @Test
    fun endAProjectAbnormallyWithAReason() {
        val summary = summaryOf("S01-001", 2)
        row(summary, 1).findViewById<View>(R.id.btn_exception_finish).performClick()
        // later(0) runs only the work already due, which brings up the reason dialog.
        later(0)
        val input = dialog
        assertFalse(input.confirmButton.isEnabled)
        input.editText.setText("   ")
        // Confirm stays disabled for both empty and whitespace-only reasons.
        assertFalse(input.confirmButton.isEnabled)
        input.editText.setText("设备故障")
        input.confirmButton.performClick()
        waitFor("ended") { input.titleText == "成功" }
        later()
        assertEquals("B超室1:异常结束", projects(summary)[1])
        assertEquals("设备故障", reason(summary, 1).text.toString())
        // An even row saves an edited reason by itself after 3 s; the ended project then comes first.
        reason(summary, 1).text = "设备故障，改约"
        // 3100 ms runs past the 3 s delay after the edit.
        later(3100)
        // that save shows nothing: reload until the server has it
        waitFor("the edited reason saved") { reason(reloaded(summary, 2), 0).text.toString() == "设备故障，改约" }
        assertEquals(listOf("B超室1:异常结束", "心电图室1:已签到"), projects(summary))
        // IME Done saves it at once.
        reason(summary, 0).text = "改日再查"
        reason(summary, 0).onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("the reason saved") { !dialog.isShowing }
        assertEquals("改日再查", reason(reloaded(summary, 2), 0).text.toString())
    }

    @Test
    fun submitTheDayLocksTheList() {
        val summary = summaryOf("S01-001", 2)
        submit(summary)
        later()
        assertEquals(listOf("心电图室1:已提交", "B超室1:已提交"), projects(summary))
        val footer = row(summary, 2)
        // Once submitted, the footer's box and button are disabled, and no project row keeps
        // either finish button enabled.
        assertFalse(footer.findViewById<View>(R.id.cb_sure).isEnabled)
        assertFalse(footer.findViewById<View>(R.id.btn_commit).isEnabled)
        assertTrue(rows(list(summary)).dropLast(1).none { it.findViewById<View>(R.id.btn_finish).isEnabled || it.findViewById<View>(R.id.btn_exception_finish).isEnabled })
        // Opened again from the patient's page, the summary is locked from the start.
        assertEquals(listOf("心电图室1:已提交", "B超室1:已提交"), projects(summaryOf("S01-001", 2)))
    }

    @Test
    fun thePatientsPageMarksASubmittedDayOnce() {
        submit(summaryOf("S01-001", 2))
        val page = pageFromPatientList("S01-001", 2)
        val projects = page.view<RecyclerView>(R.id.rv_the_time)
        // Every project line on the patient's page must end in ")(已提交)".
        waitFor("the day marked submitted") { texts(projects).all { it.endsWith(")(已提交)") } }
        val shown = texts(projects)
        val piv = page.view<PatientInfoView>(R.id.piv)
        val record = piv.patientProcessResponse
        rows(projects)[1].findViewById<View>(R.id.tv1).performClick() // the header switches to it
        waitFor("its record") { piv.patientProcessResponse !== record }
        // Switching the header's record must leave the project texts unchanged, so the (已提交) mark
        // is not added a second time.
        assertEquals(shown, texts(projects))
    }
}
