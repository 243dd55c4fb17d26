/*
 * Exercises the study-patient booking screen reached through openBooking: finding an existing
 * patient by study and code, choosing a resource and time slots, submitting, and checking the
 * result against the bookings the server returns. The success test hands the booking screen's
 * result back to the chooser, which must then finish too. The three warning tests cut the network
 * or pick the wrong study so that a required choice is missing. They then read the alert the
 * screen shows in place of a submission.
 */
package com.briravik.android.calling.biz.patient_info.create_allocation

import android.net.ConnectivityManager
import android.widget.Button
import android.widget.TextView
import com.briravik.android.calling.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

class BookEdcPatientTest : BookingTest() {
    @Test
    fun bookAStudyPatientOnTwoSlotsOfOneResource() {
        val (chooser, edc) = openBooking(R.id.container_create_allocation_edc_patient)
        pick(edc.view(R.id.sp_study_choose), "[S01]降压药Ⅲ期临床研究")
        edc.type(R.id.tie_patient_number, "S01-002")
        edc.click(R.id.ib_search)
        waitFor("the patient") { edc.view<TextView>(R.id.tie_patient_name).text.toString() == "李四" }
        pick(edc.view(R.id.choose_resource_item_base), "心电图室1")
        // With 7 days to a period row, cell 0 is today's first period and cell 7 today's second,
        // giving the two chips checked below.
        pickSlots(edc, 0, 7).findViewById<Button>(R.id.btn_ok).performClick()
        assertEquals(listOf(day(0) + "\n08:00-09:00", day(0) + "\n09:00-10:00"), chips(edc))
        edc.type(R.id.tie_creator_phone, "13811112222")
        edc.click(R.id.btn_submit)
        waitFor("the success notice") { lastAlert()?.titleText == "恭喜" }
        later()
        assertTrue(edc.isFinishing)
        // Hands the finished booking screen's result back to the chooser as the system would; the
        // chooser must finish as well.
        shadowOf(chooser).receiveResult(edc.intent, shadowOf(edc).resultCode, shadowOf(edc).resultIntent)
        assertTrue(chooser.isFinishing)
        val booked = bookings("13811112222")
        assertEquals(1, booked.size())
        val line = booked[0].asJsonObject["machineAllocationResources"].asJsonArray[0].asJsonObject
        assertEquals(LocalDate.now().toString(), booked[0].asJsonObject["appointmentDate"].asString)
        assertEquals(1, line["resourceId"].asInt)
        // Two period ids, one for each ticked slot of resource 1.
        assertEquals("[101,102]", line["resourcePeriodIds"].toString())
        // Searched by the patient code, the server returns this booking and the one the patient
        // had before.
        assertEquals(2, bookings("S01-002").size()) // the patient's booking before and this one
    }

    @Test
    fun searchWithNoStudyChosenWarns() {
        // offline, the study list cannot load, so no study is chosen
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val (_, edc) = openBooking(R.id.container_create_allocation_edc_patient)
        edc.type(R.id.tie_patient_number, "S01-002")
        edc.click(R.id.ib_search)
        // The alert is read at once with no wait, so the warning comes before any request.
        assertEquals("请您选择受试者所属的项目", lastAlert()?.contentText)
        assertFalse(edc.view<Button>(R.id.btn_set_time).isEnabled) // nor a resource
    }

    @Test
    fun submitWithNoResourceChosenWarns() {
        // offline, the resource lists cannot load, so no resource is chosen
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val (_, edc) = openBooking(R.id.container_create_allocation_edc_patient)
        edc.click(R.id.btn_submit)
        assertEquals("请您选择资源分类和资源", lastAlert()?.contentText)
        // The warning keeps the screen open.
        assertFalse(edc.isFinishing)
    }

    @Test
    fun aCodeNotInTheChosenStudyIsNotFound() {
        val (_, edc) = openBooking(R.id.container_create_allocation_edc_patient)
        pick(edc.view(R.id.sp_study_choose), "[S02]糖尿病队列研究")
        edc.type(R.id.tie_patient_number, "S01-002")
        edc.click(R.id.ib_search)
        // The code belongs to the other study, so the search within this study finds nothing and
        // the name field stays empty.
        waitFor("the not-found warning") { lastAlert()?.contentText == "在这个项目中未能找到受试者\nS01-002" }
        assertEquals("", edc.view<TextView>(R.id.tie_patient_name).text.toString())
    }
}
