package com.briravik.android.calling.biz.patient_info.create_allocation

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.briravik.android.calling.AppTest
import com.briravik.android.calling.R
import com.briravik.android.utils.PreferencesUtils
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.zhy.view.flowlayout.TagFlowLayout
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class BookEdcPatientTest : AppTest() {
    private fun later(ms: Long = 1600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun alert() = ShadowDialog.getLatestDialog() as SweetAlertDialog

    /** The chooser from the sign-in desk's create button, and the booking screen of [type] it starts. */
    private fun openBooking(container: Int): Pair<CreateAllocationChoosePatientTypeActivity, Activity> {
        val desk = startAs("signer")
        desk.click(R.id.btn_create)
        val chooser = follow(desk, CreateAllocationChoosePatientTypeActivity::class.java)
        chooser.click(container)
        chooser.click(R.id.btn_next)
        val started = shadowOf(chooser).nextStartedActivityForResult
        return chooser to Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>,
                started.intent).setup().get()
    }

    /** The server's bookings made with this booking phone. */
    private fun bookings(phone: String): JsonArray {
        val req = Request.Builder().url("https://rcs.console.client.example/api/rcs/v1/appointment/machineAllocation/search")
                .header("Authorization", PreferencesUtils.getJwtToken())
                .post("""{"allocationCode":"$phone"}""".toRequestBody("application/json".toMediaType())).build()
        return OkHttpClient().newCall(req).execute().use {
            JsonParser.parseString(it.body!!.string()).asJsonObject["data"].asJsonObject["items"].asJsonArray
        }
    }

    @Test
    fun bookAStudyPatientOnTwoSlotsOfOneResource() {
        val (chooser, edc) = openBooking(R.id.container_create_allocation_edc_patient)
        val studies = edc.view<SmartMaterialSpinner<Any>>(R.id.sp_study_choose)
        waitFor("studies") { studies.count == 2 }
        studies.setSelection(0)
        edc.type(R.id.tie_patient_number, "S01-002")
        edc.click(R.id.ib_search)
        waitFor("the patient") { edc.view<TextView>(R.id.tie_patient_name).text.toString() == "李四" }
        val classes = edc.view<SmartMaterialSpinner<Any>>(R.id.choose_resource_class_base)
        waitFor("classes") { classes.count == 3 }
        classes.setSelection(0)
        val items = edc.view<SmartMaterialSpinner<Any>>(R.id.choose_resource_item_base)
        waitFor("resources") { items.count == 2 }
        items.setSelection(0)
        waitFor("set time enabled") { edc.view<Button>(R.id.btn_set_time).isEnabled }
        edc.click(R.id.btn_set_time)
        later()
        val dialog = (edc as CreateAllocationFromEDCActivity).supportFragmentManager
                .findFragmentByTag("CHOOSE_RESOURCE_ALLOCATION_TIME_DIALOG_FRAGMENT") as CreateAllocationChooseTimeDialogFragment
        val rv = dialog.requireView().findViewById<RecyclerView>(R.id.rv)
        waitFor("slots") { rv.adapter!!.itemCount == 21 && rv.childCount > 7 }
        rv.getChildAt(0).performClick()
        rv.getChildAt(7).performClick()
        dialog.requireView().findViewById<Button>(R.id.btn_ok).performClick()
        later()
        val today = LocalDate.now()
        val chips = edc.view<TagFlowLayout>(R.id.fl)
        assertEquals(2, chips.childCount)
        assertEquals(today.format(DateTimeFormatter.ofPattern("MM-dd")) + "\n08:00-09:00",
                chips.getChildAt(0).findViewById<TextView>(R.id.tv).text.toString())
        edc.type(R.id.tie_creator_phone, "13811112222")
        edc.click(R.id.btn_submit)
        waitFor("the success notice") { alert().titleText == "恭喜" }
        later()
        assertTrue(edc.isFinishing)
        shadowOf(chooser).receiveResult(edc.intent, shadowOf(edc).resultCode, shadowOf(edc).resultIntent)
        assertTrue(chooser.isFinishing)
        val booked = bookings("13811112222")
        assertEquals(1, booked.size())
        val line = booked[0].asJsonObject["machineAllocationResources"].asJsonArray[0].asJsonObject
        assertEquals(today.toString(), booked[0].asJsonObject["appointmentDate"].asString)
        assertEquals(1, line["resourceId"].asInt)
        assertEquals("[101,102]", line["resourcePeriodIds"].toString())
    }
}
