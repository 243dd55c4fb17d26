package com.briravik.android.calling.biz.patient_info.create_allocation

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.briravik.android.calling.AppTest
import com.briravik.android.calling.R
import com.briravik.android.utils.PreferencesUtils
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.zhy.view.flowlayout.TagFlowLayout
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.junit.After
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Booking screens as the sign-in desk opens them, and the server's bookings to check them by. */
abstract class BookingTest : AppTest() {
    /** The app keeps its dialogs across screens; none may outlive the test that showed it. */
    @After
    fun dismissDialogs() = ShadowDialog.getShownDialogs().forEach { it.dismiss() }

    fun later(ms: Long = 1600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The chooser from the sign-in desk's create button, and the booking screen of the [container] option it starts. */
    fun openBooking(container: Int): Pair<CreateAllocationChoosePatientTypeActivity, Activity> {
        val desk = startAs("signer")
        desk.click(R.id.btn_create)
        val chooser = follow(desk, CreateAllocationChoosePatientTypeActivity::class.java)
        chooser.click(container)
        chooser.click(R.id.btn_next)
        val started = shadowOf(chooser).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(started.intent.component!!.className) as Class<Activity>
        return chooser to Robolectric.buildActivity(screen, started.intent).setup().get()
    }

    /** The server's bookings made with this booking phone. */
    fun bookings(phone: String): JsonArray {
        val req = Request.Builder().url("https://rcs.console.client.example/api/rcs/v1/appointment/machineAllocation/search")
                .header("Authorization", PreferencesUtils.getJwtToken())
                .post("""{"allocationCode":"$phone"}""".toRequestBody("application/json".toMediaType())).build()
        return OkHttpClient().newCall(req).execute().use {
            JsonParser.parseString(it.body!!.string()).asJsonObject["data"].asJsonObject["items"].asJsonArray
        }
    }

    /** Picks the entry shown as [label] once the spinner lists it. */
    fun pick(spinner: SmartMaterialSpinner<Any>, label: String) {
        waitFor(label) { spinner.item.any { it.toString() == label } }
        later() // drawn, as a person sees it
        spinner.setSelection(spinner.item.indexOfFirst { it.toString() == label })
        later()
    }

    /** Opens the chosen resource's time dialog and ticks these cells (a row a period, a column a day); answers its view. */
    fun pickSlots(host: Activity, vararg cells: Int): View {
        host.click(R.id.btn_set_time)
        later()
        val dialog = (host as FragmentActivity).supportFragmentManager.findFragmentByTag("CHOOSE_RESOURCE_ALLOCATION_TIME_DIALOG_FRAGMENT")!!
        val rv = dialog.requireView().findViewById<RecyclerView>(R.id.rv)
        waitFor("the week's slots") { rv.childCount > cells.max() }
        for (cell in cells) {
            later() // drawn anew after each click, and the loading notice gone, as a person sees it
            rv.getChildAt(cell).performClick()
        }
        later()
        return dialog.requireView()
    }

    /** The texts of the booking screen's time chips. */
    fun chips(host: Activity) = host.view<TagFlowLayout>(R.id.fl).let { fl ->
        (0 until fl.childCount).map { fl.getChildAt(it).findViewById<TextView>(R.id.tv).text.toString() }
    }

    fun day(plus: Long): String = LocalDate.now().plusDays(plus).format(DateTimeFormatter.ofPattern("MM-dd"))
}
