package com.briravik.android.calling.biz.patient_info

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.briravik.android.calling.AppTest
import com.briravik.android.calling.R
import com.briravik.android.calling.biz.main.PatientManagerActivity
import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Reaching a patient's check-in page as the signer does; the screens need a tablet's size. */
@Config(qualifiers = "w1280dp-h1600dp")
abstract class PatientPageTest : AppTest() {
    /** The app keeps its dialogs across screens; none may outlive the test that showed it. */
    @After
    fun dismissDialogs() = ShadowDialog.getShownDialogs().forEach { it.dismiss() }

    fun later(ms: Long = 1600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }

    fun texts(rv: RecyclerView, id: Int = R.id.tv1) = rows(rv).map { it.findViewById<TextView>(id)?.text.toString() }

    val dialog get() = ShadowDialog.getLatestDialog() as SweetAlertDialog

    /** The signer opens the patient from his row of today's patients (the row sends subjectVO.id). */
    fun pageFromPatientList(code: String, todayRows: Int): PatientInfoActivity {
        val desk = startAs("signer")
        desk.click(R.id.patient_manager2_btn)
        val list = follow(desk, PatientManagerActivity::class.java)
        later()
        waitFor("patient rows") { list.view<RecyclerView>(R.id.rv).childCount > 0 }
        rows(list.view(R.id.rv)).first { it.findViewById<TextView>(R.id.tv_number).text == code }.findViewById<View>(R.id.btn_view).performClick()
        return loaded(follow(list, PatientInfoActivity::class.java), todayRows)
    }

    fun loaded(page: PatientInfoActivity, todayRows: Int): PatientInfoActivity {
        waitFor("today's projects") { page.view<RecyclerView>(R.id.rv_the_time).childCount == todayRows }
        return page
    }
}
