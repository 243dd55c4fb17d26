/*
 * Robolectric tests of the manager's queue for one resource. openQueue starts as manager and picks
 * a resource class and a resource in two spinners. Each time, it waits until the resource spinner
 * lists the selected class's items and Next is enabled for the chosen name, then follows to
 * PatientOrderManagerActivity. refreshed and reload advance the main looper until the refresh
 * layout is idle and both the adapter and the laid-out rows match the expected count. The tests
 * read names, order numbers and item summaries, move patients, and check a refused move and an
 * empty queue. They also reorder one patient's projects in ResourceOrderManagerActivity and see
 * the queue change on return.
 */
package com.briravik.android.calling.biz.order_manager

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.briravik.android.calling.AppTest
import com.briravik.android.calling.R
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.resources.ResourceClassResponse
import com.briravik.android.calling.data.model.resources.ResourceListResponse
import com.briravik.android.calling.data.request.CallingRequest
import com.briravik.android.utils.PreferencesUtils
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@Config(qualifiers = "w1280dp-h1600dp")
class QueueManagementTest : AppTest() {
    private fun later(ms: Long = 1600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun texts(rv: RecyclerView, id: Int) = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id).text.toString() }

    private fun RecyclerView.click(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id).performClick()

    /** Opens the queue of a resource from the manager's BottomBar: class, then resource, then Next. */
    private fun openQueue(classPos: Int, resourcePos: Int, rows: Int): PatientOrderManagerActivity {
        val desk = startAs("manager")
        desk.click(R.id.patient_manager_btn)
        val choose = follow(desk, ResourceChooseActivity::class.java)
        val classes = choose.view<SmartMaterialSpinner<*>>(R.id.spinner_class)
        val resources = choose.view<SmartMaterialSpinner<*>>(R.id.spinner_resource)
        // All three classes must be present before a position is selected.
        waitFor("resource classes") { classes.count == 3 }
        // Each selected class asks for its resources: the spinner must offer the resources of class [c].
        val offers = { c: Int -> resources.count > 0 && (resources.getItemAtPosition(0) as ResourceListResponse.ResourceItem)
                .resourceClassificationId == (classes.getItemAtPosition(c) as ResourceClassResponse.ResourceClassItem).id }
        // Class 0's resources are awaited first, so the switch to classPos starts from a settled
        // list. When classPos is 0, the next wait is already met.
        waitFor("resources of the first class") { offers(0) }
        classes.setSelection(classPos)
        waitFor("resources of the class") { offers(classPos) && resources.count > resourcePos }
        resources.setSelection(resourcePos)
        // The name from the item's toString must match the spinner's shown text, so Next is
        // clicked only once the selection is on screen.
        val name = resources.getItemAtPosition(resourcePos).toString()
        waitFor("Next enabled for $name") { choose.view<Button>(R.id.btn_next).isEnabled && (resources.selectedView as? TextView)?.text?.toString() == name }
        choose.click(R.id.btn_next)
        return follow(choose, PatientOrderManagerActivity::class.java).also { refreshed(it, rows) }
    }

    /** Waits for the pending (auto) refresh of [a] to end with [rows] rows. */
    private fun refreshed(a: Activity, rows: Int) {
        later()
        val rv = a.view<RecyclerView>(R.id.rv)
        // itemCount and childCount are both required, since the adapter can hold data before its
        // rows are laid out.
        waitFor("$rows rows") { later(50); a.view<SmartRefreshLayout>(R.id.srl).state == RefreshState.None && rv.adapter!!.itemCount == rows && rv.childCount == rows }
    }

    private fun reload(a: Activity, rows: Int) {
        // autoRefresh starts a pull-to-refresh from code; refreshed then waits for it to end.
        a.view<SmartRefreshLayout>(R.id.srl).autoRefresh()
        refreshed(a, rows)
    }

    /**
     * Casts the newest dialog to SweetAlertDialog; any other type throws ClassCastException.
     */
    private fun lastDialogText() = (ShadowDialog.getLatestDialog() as SweetAlertDialog).contentText

    @Test
    fun choosesAResourceAndShowsEachPatientsDoneAndNextItems() {
        // The B-scan technician's tablet finishes 张三 there (status 57) before the manager looks.
        PreferencesUtils.setJwtToken(server.issueToken(USERS.getValue("technician")))
        // The mark is sent through a separate client, using the technician token set just above,
        // before openQueue runs.
        RequestEngineer.getRetrofit("https://calling-service.example/api/rcs/").create(CallingRequest::class.java)
                .markProcess(CallingRequest.MarkProcessReqArgs().apply { resourceAllocationId = "2"; markProcessStatus = 57 }).blockingFirst()
        // Class 0 and resource 0 give 心电图室1, with three patients.
        val queue = openQueue(0, 0, 3)
        assertEquals("心电图室1", queue.intent.getStringExtra("resourceName"))
        val rv = queue.view<RecyclerView>(R.id.rv)
        assertEquals(listOf("1", "2", "3"), texts(rv, R.id.order))
        assertEquals(listOf("张三", "李四", "王五"), texts(rv, R.id.tv_name))
        // Item summaries fill in after the rows, so the wait holds until no to-do entry shows 暂无
        // and the first finished entry is filled.
        waitFor("each patient's items") { texts(rv, R.id.todo_items).none { it == "暂无" } && texts(rv, R.id.finished_items)[0] != "暂无" }
        // A patient with two pending items shows them on separate lines, joined by a newline.
        assertEquals(listOf("心电图室1(准备中)", "心电图室1(还有1位)", "B超室1(还有1位)\n心电图室1(正在进行)"), texts(rv, R.id.todo_items))
        // 张三's B超室1 item, marked with status 57 above, now appears under finished items.
        assertEquals(listOf("B超室1(准备中)", "暂无", "暂无"), texts(rv, R.id.finished_items))
    }

    @Test
    fun movesAPatientUpDownAndToTheTop() {
        val queue = openQueue(0, 0, 3)
        val rv = queue.view<RecyclerView>(R.id.rv)
        // Up on row 1 swaps the first two patients. The reload then checks that the server kept
        // the order, not only the adapter.
        rv.click(1, R.id.btn_order_above)
        waitFor("李四 moved up") { texts(rv, R.id.tv_name) == listOf("李四", "张三", "王五") }
        reload(queue, 3)
        assertEquals(listOf("李四", "张三", "王五"), texts(rv, R.id.tv_name))
        rv.click(0, R.id.btn_order_below)
        waitFor("李四 moved down") { texts(rv, R.id.tv_name) == listOf("张三", "李四", "王五") }
        rv.click(1, R.id.btn_order_top)
        waitFor("李四 on top") { texts(rv, R.id.tv_name) == listOf("李四", "张三", "王五") }
        reload(queue, 3)
        assertEquals(listOf("李四", "张三", "王五"), texts(rv, R.id.tv_name))
        // After the top move, the order column still reads 1 to 3.
        assertEquals(listOf("1", "2", "3"), texts(rv, R.id.order))
    }

    @Test
    fun aMoveTheServerRefusesLeavesTheList() {
        val queue = openQueue(0, 0, 3)
        val rv = queue.view<RecyclerView>(R.id.rv)
        // 王五 is being examined, not waiting, so the server keeps him where he is.
        rv.click(2, R.id.btn_order_above)
        // the button comes back when the request has ended, which may be after its answer is shown
        waitFor("the refusal") { lastDialogText().contains("该患者不在此资源的等候队列中")
                && rv.getChildAt(2).findViewById<TextView>(R.id.btn_order_above).isEnabled }
        // The refused move leaves the names in their original order.
        assertEquals(listOf("张三", "李四", "王五"), texts(rv, R.id.tv_name))
    }

    @Test
    fun anEmptyQueueShowsNoRows() {
        // Resource 1 of the first class has no patients, so refreshed waits for zero rows and an
        // idle layout.
        val queue = openQueue(0, 1, 0)
        assertEquals(emptyList<String>(), texts(queue.view(R.id.rv), R.id.tv_name))
        assertEquals(RefreshState.None, queue.view<SmartRefreshLayout>(R.id.srl).state)
    }

    @Test
    fun reordersOnePatientsProjectsAndTheQueueShowsItOnReturn() {
        // Class 1's first resource holds two patients, 张三 and 王五.
        val queue = openQueue(1, 0, 2)
        val rv = queue.view<RecyclerView>(R.id.rv)
        assertEquals(listOf("张三", "王五"), texts(rv, R.id.tv_name))
        rv.click(1, R.id.btn_modify)
        val started = shadowOf(queue).nextStartedActivityForResult
        // The activity started for a result is built by hand from its intent, since Robolectric
        // does not launch it on its own.
        val projects = Robolectric.buildActivity(ResourceOrderManagerActivity::class.java, started.intent).setup().get()
        refreshed(projects, 2)
        val prv = projects.view<RecyclerView>(R.id.rv)
        assertEquals(listOf("心电图室1", "B超室1"), texts(prv, R.id.tv_checker_name))
        assertEquals(listOf("3", "2"), texts(prv, R.id.order))
        waitFor("his ID number") { projects.view<TextView>(R.id.tv_identifies).text == "110101197803033456" }
        // The ECG under way cannot move; his B-scan goes up one place.
        assertTrue(!prv.getChildAt(0).findViewById<TextView>(R.id.btn_order_above).isEnabled)
        prv.click(1, R.id.btn_order_above)
        later()
        // The reloaded B超室1 row reads 1, up from 2, while 心电图室1 stays at 3.
        waitFor("the reloaded projects") { prv.childCount == 2 && texts(prv, R.id.order) == listOf("3", "1") }
        projects.finish()
        // The projects screen is finished and a cancelled result delivered. The queue still
        // reloads on return, now with 王五 ahead of 张三.
        shadowOf(queue).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        refreshed(queue, 2)
        assertEquals(listOf("王五", "张三"), texts(rv, R.id.tv_name))
    }
}
