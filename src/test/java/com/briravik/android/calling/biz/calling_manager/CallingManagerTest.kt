package com.briravik.android.calling.biz.calling_manager

import android.os.Looper
import android.widget.TextView
import com.briravik.android.calling.AppTest
import com.briravik.android.calling.R
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class CallingManagerTest : AppTest() {
    private fun later(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The technician's way in: pick a class and a resource, then "next". */
    private fun openQueue(classAt: Int, resourceAt: Int): CallingManagerActivity {
        val choose = startAs("technician")
        assertEquals(ResourceChooseForCallingActivity::class.java, choose.javaClass)
        val classes = choose.view<SmartMaterialSpinner<*>>(R.id.spinner_class)
        waitFor("classes") { classes.count == 3 }
        classes.setSelection(classAt)
        val resources = choose.view<SmartMaterialSpinner<*>>(R.id.spinner_resource)
        waitFor("resources") { resources.count > resourceAt }
        resources.setSelection(resourceAt)
        waitFor("next enabled") { choose.view<android.widget.Button>(R.id.btn_next).isEnabled }
        choose.click(R.id.btn_next)
        val queue = follow(choose, CallingManagerActivity::class.java)
        waitFor("the queue") { queue.text(R.id.tv_name) != "--" }
        later()
        return queue
    }

    private fun android.app.Activity.text(id: Int) = view<TextView>(id).text.toString()

    @Test
    fun chooseAResourceAndSeeItsQueue() {
        val queue = openQueue(0, 0)
        assertEquals("心电图室1", queue.title)
        println(listOf(queue.text(R.id.tv_name), queue.text(R.id.tv_next_name), queue.text(R.id.user_status_tab1), queue.text(R.id.user_status_tab2), queue.text(R.id.user_status_tab3)))
    }
}
