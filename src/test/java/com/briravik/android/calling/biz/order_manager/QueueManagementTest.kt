package com.briravik.android.calling.biz.order_manager

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briravik.android.calling.AppTest
import com.briravik.android.calling.R
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class QueueManagementTest : AppTest() {
    private fun later(ms: Long = 1600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun rowTexts(rv: RecyclerView, id: Int) = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun chooseAResourceAndSeeItsQueue() {
        val desk = startAs("manager")
        desk.click(R.id.patient_manager_btn)
        val choose = follow(desk, ResourceChooseActivity::class.java)
        val classes = choose.view<SmartMaterialSpinner<*>>(R.id.spinner_class)
        waitFor("classes") { classes.count == 3 }
        classes.setSelection(0)
        val resources = choose.view<SmartMaterialSpinner<*>>(R.id.spinner_resource)
        waitFor("resources") { resources.count == 2 }
        waitFor("next enabled") { choose.view<Button>(R.id.btn_next).isEnabled }
        choose.click(R.id.btn_next)
        val queue = follow(choose, PatientOrderManagerActivity::class.java)
        later()
        val rv = queue.view<RecyclerView>(R.id.rv)
        waitFor("queue rows") { rv.childCount == 3 }
        println(rowTexts(rv, R.id.tv_name))
        later()
        waitFor("todo") { !rowTexts(rv, R.id.todo_items).contains("暂无") }
        println(rowTexts(rv, R.id.todo_items))
        println(rowTexts(rv, R.id.finished_items))
    }
}
