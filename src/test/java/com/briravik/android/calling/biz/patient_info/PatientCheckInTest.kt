package com.briravik.android.calling.biz.patient_info

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briravik.android.calling.AppTest
import com.briravik.android.calling.R
import com.briravik.android.calling.biz.main.PatientManagerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class PatientCheckInTest : AppTest() {
    private fun later(ms: Long = 1600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }

    private fun texts(rv: RecyclerView, id: Int = R.id.tv1) = rows(rv).map { it.findViewById<TextView>(id).text.toString() }

    /** The signer's patient list, loaded. */
    private fun patientList(): PatientManagerActivity {
        val start = startAs("signer")
        start.click(R.id.patient_manager2_btn)
        val list = follow(start, PatientManagerActivity::class.java)
        later()
        waitFor("patient rows") { list.view<RecyclerView>(R.id.rv).childCount > 0 }
        return list
    }

    private fun rowOf(list: PatientManagerActivity, code: String): View =
            rows(list.view(R.id.rv)).first { it.findViewById<TextView>(R.id.tv_number).text == code }

    @Test
    fun patientPageShowsHeaderTodayAndHistory() {
        val list = patientList()
        rowOf(list, "S01-001").findViewById<View>(R.id.btn_view).performClick()
        val page = follow(list, PatientInfoActivity::class.java)
        waitFor("today rows") { page.view<RecyclerView>(R.id.rv_the_time).childCount == 2 }
        waitFor("history rows") { page.view<RecyclerView>(R.id.rv_history).childCount == 3 }
        println(texts(page.view(R.id.rv_the_time)))
        println(texts(page.view(R.id.rv_history)))
        println(page.view<TextView>(R.id.tv_name).text)
        println(page.view<TextView>(R.id.tv_project_name).text)
        println(ShadowDialog.getLatestDialog())
    }
}
