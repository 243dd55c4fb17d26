/*
 * Covers the temporary-patient booking screen and the create-allocation list. The booking test
 * chooses study, site, resource class and item through the spinners, fills in the new patient,
 * submits, and looks the booking up by the new patient's number, checking phone, study id and
 * resource id. The slot test reads the time dialog as a grid of 3 period rows by 7 day columns,
 * numbered along each row. It shows that ticking a slot on another day clears the earlier day's
 * tick. The last test builds CreateAllocationActivity directly and checks that each item type gets
 * its own view holder.
 */
package com.briravik.android.calling.biz.patient_info.create_allocation

import android.content.Intent
import android.net.ConnectivityManager
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briravik.android.calling.R
import com.briravik.android.calling.biz.patient_info.adapter.CreateAllocationBottomViewHolder
import com.briravik.android.calling.biz.patient_info.adapter.CreateAllocationData
import com.briravik.android.calling.biz.patient_info.adapter.CreateAllocationDataViewHolder
import com.briravik.android.calling.biz.patient_info.adapter.CreateAllocationTopViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class BookVipPatientTest : BookingTest() {
    @Test
    fun bookATemporaryPatientOnAResource() {
        val (chooser, vip) = openBooking(R.id.container_create_allocation_vip_patient)
        pick(vip.view(R.id.sp_study_choose), "[S02]糖尿病队列研究")
        pick(vip.view(R.id.sp_site_choose), "[BJ01]北京中心")
        pick(vip.view(R.id.choose_resource_item_base), "心电图室1") // the first class's, shown at first
        // Choosing another class changes the items listed; the next pick waits until the wanted
        // item appears.
        pick(vip.view(R.id.choose_resource_class_base), "B超")
        pick(vip.view(R.id.choose_resource_item_base), "B超室2")
        vip.type(R.id.tie_patient_name, "吴十")
        vip.type(R.id.tie_vip_number, "VIP0001")
        vip.type(R.id.tie_patient_phone, "13911110000")
        vip.type(R.id.tie_creator_phone, "13811113333")
        vip.click(R.id.btn_submit)
        waitFor("the success notice") { lastAlert()?.titleText == "恭喜" }
        later()
        assertTrue(vip.isFinishing)
        shadowOf(chooser).receiveResult(vip.intent, shadowOf(vip).resultCode, shadowOf(vip).resultIntent)
        assertTrue(chooser.isFinishing)
        val booked = bookings("VIP0001") // found by the new patient's number
        assertEquals(1, booked.size())
        assertEquals("13811113333", booked[0].asJsonObject["appointmentPhone"].asString)
        // The study and resource ids the server recorded for the study and resource picked above.
        assertEquals(2, booked[0].asJsonObject["studyId"].asInt)
        assertEquals(4, booked[0].asJsonObject["machineAllocationResources"].asJsonArray[0].asJsonObject["resourceId"].asInt)
    }

    @Test
    fun submitWithNoResourceChosenStaysOpen() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null) // no resource lists
        val (_, vip) = openBooking(R.id.container_create_allocation_vip_patient)
        vip.click(R.id.btn_submit)
        // Idles so that a finish the screen might post would take place before the check.
        later()
        assertFalse(vip.isFinishing)
    }

    @Test
    fun timeSlotsAreOfOneDayOfTheWeekAndBecomeChips() {
        val (_, vip) = openBooking(R.id.container_create_allocation_vip_patient)
        assertFalse(vip.view<Button>(R.id.btn_set_time).isEnabled) // no resource chosen yet
        pick(vip.view(R.id.choose_resource_item_base), "心电图室1")
        // 3 periods of resource 1 over 7 days; today's first, then two of tomorrow's, which drop today's
        val dialog = pickSlots(vip, 0, 8, 1)
        val rv = dialog.findViewById<RecyclerView>(R.id.rv)
        // 3 periods times 7 days gives 21 cells.
        assertEquals(21, rv.adapter!!.itemCount)
        // Cell 6 is the last column of the first row, day 6, showing that cells run across days
        // within one period row.
        assertTrue(rv.getChildAt(6).findViewById<TextView>(R.id.tv).text.startsWith(day(6)))
        // Cell 0 was ticked first but is cleared once tomorrow's cells are ticked; cells 1 and 8
        // stay ticked.
        assertEquals(listOf(false, true, true), listOf(0, 1, 8).map { rv.getChildAt(it).findViewById<CheckedTextView>(R.id.checked_tv).isChecked })
        dialog.findViewById<Button>(R.id.btn_ok).performClick()
        // Chips follow the click order, cell 8 before cell 1, not the period order.
        assertEquals(listOf(day(1) + "\n09:00-10:00", day(1) + "\n08:00-09:00"), chips(vip))
    }

    @Test
    fun createAllocationListOpensFromItsIntentAndShowsItsRows() {
        // Built straight from an explicit intent, without going through the chooser.
        val screen = Robolectric.buildActivity(CreateAllocationActivity::class.java,
                Intent(app, CreateAllocationActivity::class.java)).setup().get()
        val rv = screen.view<RecyclerView>(R.id.rv)
        assertEquals(0, rv.adapter!!.itemCount)
        // Adds one item of each type straight to the activity's data list, in TOP, ITEM, BOTTOM
        // order, with nothing else set on them.
        for (type in listOf(CreateAllocationData.CreateAllocationItemType.TOP, CreateAllocationData.CreateAllocationItemType.ITEM,
                CreateAllocationData.CreateAllocationItemType.BOTTOM)) screen.data.add(CreateAllocationData().also { it.type = type })
        // The list was edited directly, so the adapter has to be told of the change by hand.
        rv.adapter!!.notifyDataSetChanged()
        later()
        // Each position's holder class follows its item's type, in the same order.
        assertEquals(listOf(CreateAllocationTopViewHolder::class.java, CreateAllocationDataViewHolder::class.java,
                CreateAllocationBottomViewHolder::class.java), (0..2).map { rv.findViewHolderForAdapterPosition(it)!!.javaClass })
    }
}
