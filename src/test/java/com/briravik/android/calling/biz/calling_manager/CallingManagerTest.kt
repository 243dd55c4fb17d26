/*
 * Tests the technician's calling screen: choosing a class and a resource, the queue's header and
 * tabs, and the start, finish-and-next, pass, recall and same-number warning actions. openQueue
 * chooses by name, waiting each time until no network call is running. It then builds
 * CallingManagerActivity from the intent that next started and waits for its first load. press and
 * settle wait for the reload each action causes, and later() runs the main looper's delayed work
 * after every wait. Effects beyond the screen are read or made through the same retrofit
 * interface: calls reads the announcements, and markElsewhere sets a status.
 */
package com.briravik.android.calling.biz.calling_manager

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briravik.android.calling.AppTest
import com.briravik.android.calling.R
import com.briravik.android.calling.common.AlertUtils
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.request.CallingRequest
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

class CallingManagerTest : AppTest() {
    /**
     * idleFor moves the paused main looper's clock forward by ms, one second by default, and runs
     * each task that falls due.
     */
    private fun later(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun Activity.text(id: Int) = view<TextView>(id).text.toString()

    /** Header: current, next, and the three tab labels. */
    private fun CallingManagerActivity.shows() = listOf(text(R.id.tv_name), text(R.id.tv_next_name),
            text(R.id.user_status_tab1), text(R.id.user_status_tab2), text(R.id.user_status_tab3))

    /**
     * Names of the rows currently attached to the list.
     */
    private fun CallingManagerActivity.rows() = view<RecyclerView>(R.id.rv).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() } }

    /** The announcements the server holds for a resource, as the waiting room reads them. */
    private fun calls(resourceId: Int) = RequestEngineer.getRetrofit("https://rcs.console.calling.example/api/rcs/")
            .create(CallingRequest::class.java).getCallList("$resourceId").blockingFirst().data.orEmpty().map { it.words }

    /** The technician's way in: pick a class and a resource by name, then "next"; waits for the queue's first answer. */
    private fun openQueue(className: String, resourceName: String): CallingManagerActivity {
        // A technician's first screen must be the resource choice.
        val choose = startAs("technician")
        assertEquals(ResourceChooseForCallingActivity::class.java, choose.javaClass)
        val classes = choose.view<SmartMaterialSpinner<*>>(R.id.spinner_class)
        val resources = choose.view<SmartMaterialSpinner<*>>(R.id.spinner_resource)
        // Each list the spinners get selects its first entry, and each selection asks for data: wait until all have answered.
        val net = (RequestEngineer.getRetrofit("https://rcs.console.client.example/api/rcs/").callFactory() as OkHttpClient).dispatcher
        // Each settle passes twice: wait until no call is running and the condition holds, then
        // sleep 200 ms and run the looper. A selection answered in one pass can start another
        // request, such as a class's resources after its list arrives.
        val settled = { what: String, done: () -> Boolean -> repeat(2) { waitFor(what) { net.runningCallsCount() == 0 && done() }; Thread.sleep(200); later() } }
        settled("the first class's resources") { resources.count > 0 }
        // Items are compared by their toString; indexOfFirst gives -1 if the name is absent.
        classes.setSelection(classes.item.indexOfFirst { "$it" == className })
        settled("the resources of $className") { resources.item.any { "$it" == resourceName } }
        resources.setSelection(resources.item.indexOfFirst { "$it" == resourceName })
        settled("next enabled") { choose.view<View>(R.id.btn_next).isEnabled }
        choose.click(R.id.btn_next)
        screen = Robolectric.buildActivity(CallingManagerActivity::class.java, shadowOf(choose).nextStartedActivity).setup()
        return screen.get().apply { loaded() }
    }

    /**
     * Set only by openQueue; reading it before then throws.
     */
    private lateinit var screen: ActivityController<CallingManagerActivity>

    private fun CallingManagerActivity.loaded() {
        // Loaded once the waiting tab's label is no longer the bare label (it gains a count, as in
        // "候诊 (3)") and no pass refresh is running.
        waitFor("the queue") { text(R.id.user_status_tab1) != getString(R.string.lbl_tab_waiting) && !isPassRefresh }
        later()
    }

    /** Presses an action button as a person can: only while it is enabled; waits for the reload it causes. */
    private fun CallingManagerActivity.press(id: Int) {
        // Asserting first keeps the test from clicking a button a person could not press.
        assertTrue("button enabled", view<View>(id).isEnabled)
        click(id)
        settle()
    }

    private fun CallingManagerActivity.settle() {
        // Settled when no pass refresh is running, the pull refresh is idle, and the loading alert
        // is gone.
        waitFor("the request and the reload") { !isPassRefresh && view<SmartRefreshLayout>(R.id.srl).state == RefreshState.None
                && AlertUtils.getAlert(this)?.titleText != "加载中，请稍后..." }
        later()
    }

    /** Another technician's tablet marks an allocation. */
    private fun markElsewhere(allocationId: String, status: Int) = RequestEngineer.getRetrofit("https://rcs.console.client.example/api/rcs/")
            .create(CallingRequest::class.java).markProcess(CallingRequest.MarkProcessReqArgs()
                    .apply { resourceAllocationId = allocationId; markProcessStatus = status }).blockingFirst()

    /**
     * One gesture from y 10 to y 600 at x 100, every event with the same timestamp, which the
     * following settle and the changed rows show starts a refresh.
     */
    private fun pull(v: View) {
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f))
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
    }

    @Test
    fun chooseAResourceAndWatchItsQueue() {
        val queue = openQueue("心电图", "心电图室1")
        assertEquals("心电图室1", queue.text(R.id.title))
        // 王五 is current, 张三 is next, and three patients wait.
        assertEquals(listOf("王五", "张三", "候诊 (3)", "过号 (0)", "已完成 (0)"), queue.shows())
        assertEquals(listOf("张三", "李四"), queue.rows())
        // 王五 has no photo: his record's answer puts the placeholder of his sex
        waitFor("his photo's placeholder") { queue.view<View>(R.id.sdv).background?.let { shadowOf(it).createdFromResId } == R.drawable.ic_male_normal }
        queue.click(R.id.user_status_tab3)
        queue.settle()
        assertEquals(emptyList<String>(), queue.rows())
        // Another technician finishes 王五: a pull shows it, and so does the 30 s refresh without a touch.
        markElsewhere("4", 50)
        pull(queue.view(R.id.srl))
        queue.settle()
        assertEquals(listOf("王五"), queue.rows())
        markElsewhere("1", 60)
        // The wait's second argument lengthens its limit beyond the refresh interval.
        waitFor("the timed refresh", 35000) { queue.text(R.id.user_status_tab2) == "过号 (1)" }
        // Turned, the screen keeps its resource.
        val again = screen.recreate().get().apply { loaded() }
        // mId is the resource id the screen was opened with; it survives recreate.
        assertEquals(listOf("心电图室1", "1"), listOf(again.text(R.id.title), again.mId))
    }

    @Test
    fun startSendsItsStatusAndAnnouncesThePatient() {
        val queue = openQueue("B超", "B超室1")
        assertEquals(listOf("张三", "王五", "候诊 (2)", "过号 (0)", "已完成 (0)"), queue.shows())
        queue.press(R.id.btn_start)
        assertEquals(listOf("张三", "王五", "候诊 (2)", "过号 (0)", "已完成 (0)"), queue.shows())
        assertFalse(queue.view<View>(R.id.btn_start).isEnabled)
        assertTrue(queue.view<View>(R.id.btn_finish_and_next).isEnabled)
        // The header stays the same after start, start turns off, finish-and-next turns on, and
        // resource 3 holds a single announcement for 张三.
        assertEquals(listOf("请1号张三到门诊3楼301B超室1检查"), calls(3))
    }

    @Test
    fun finishAndCallNext() {
        val queue = openQueue("心电图", "心电图室1")
        queue.press(R.id.btn_finish_and_next)
        assertEquals(listOf("张三", "李四", "候诊 (2)", "过号 (0)", "已完成 (1)"), queue.shows())
        // last() is used because resource 1's list can hold more than one announcement.
        assertEquals("请1号张三到门诊2楼201心电图室1检查", calls(1).last())
    }

    @Test
    fun markPassedThenAStartTheServerRefuses() {
        val queue = openQueue("B超", "B超室1")
        queue.press(R.id.btn_passing)
        // 张三 moves to 过号, 王五 becomes current, and there is no next patient ("--").
        assertEquals(listOf("王五", "--", "候诊 (1)", "过号 (1)", "已完成 (0)"), queue.shows())
        queue.click(R.id.user_status_tab2)
        queue.settle()
        assertEquals(listOf("张三"), queue.rows())
        // 王五 is still in his ECG: the server refuses to start him here, and the button goes off.
        queue.click(R.id.user_status_tab1)
        queue.settle()
        queue.press(R.id.btn_start)
        // The server's reason follows the loading-failure text after a newline.
        assertEquals("加载失败，原因为：\n该资源或患者有正在进行的检查", AlertUtils.getAlert(queue)!!.contentText)
        assertFalse(queue.view<View>(R.id.btn_start).isEnabled)
    }

    @Test
    fun reCallReachesTheWaitingRoom() {
        val queue = openQueue("B超", "B超室1")
        queue.press(R.id.btn_recalling)
        assertEquals(listOf("请1号张三到门诊3楼301B超室1检查"), calls(3))
    }

    @Test
    fun sameNumberWarningMarksTheNamedPatientByHand() {
        val queue = openQueue("心电图", "心电图室1")
        queue.press(R.id.btn_warning)
        // Two alerts follow each other: first a question titled 同号提示, then one whose text names
        // the patient and number and which takes a reason.
        val ask = AlertUtils.getAlert(queue)!!
        assertEquals("同号提示", ask.titleText)
        ask.confirmButton.performClick()
        val reason = AlertUtils.getAlert(queue)!!
        assertEquals("同号提示：患者张三（编号1001）手动标记", reason.text)
        reason.editText.setText("")
        reason.confirmButton.performClick()
        // An empty reason is refused with an error on the field, and the alert stays showing.
        assertTrue(reason.isShowing)
        assertEquals("请输入异常结束的原因", reason.editLayout.error)
        reason.editText.setText("患者身份核对不符")
        reason.confirmButton.performClick()
        queue.settle()
        // 张三 is marked with the typed reason; 王五, in progress, stays current.
        val done = RequestEngineer.getRetrofit("https://rcs.console.calling.example/api/rcs/").create(CallingRequest::class.java)
                .getCallingList("1").blockingFirst().mData!!.completedResourceAllocationVO.orEmpty()
        // The server's completed list holds only 张三, with the typed reason.
        assertEquals(listOf("张三" to "患者身份核对不符"), done.map { it.subjectVO?.patientName to it.markExceptionEndReason })
        assertEquals("王五", queue.text(R.id.tv_name))
    }

    @Test
    fun warningAndEditOnAnEmptyTabDoNothing() {
        // 王五 is in progress, so the actions stay on over the empty 已完成 tab
        val queue = openQueue("心电图", "心电图室1")
        queue.click(R.id.user_status_tab3)
        queue.settle()
        queue.press(R.id.btn_warning)
        queue.press(R.id.btn_edit_response)
        // No alert is showing and no screen is started when the tab has no rows, although both
        // buttons are enabled.
        assertFalse(AlertUtils.getAlert(queue)?.isShowing == true)
        assertEquals(null, shadowOf(queue).nextStartedActivity)
    }

    @Test
    fun anEmptyQueueOffersNoAction() {
        val queue = openQueue("采血", "采血窗口")
        assertEquals(listOf("--", "--", "候诊 (0)", "过号 (0)", "已完成 (0)"), queue.shows())
        // Every action button is off when there is no current patient, no next one and every tab
        // is empty.
        for (id in listOf(R.id.btn_start, R.id.btn_finish_and_next, R.id.btn_recalling, R.id.btn_passing, R.id.btn_warning, R.id.btn_edit_response))
            assertFalse(queue.view<View>(id).isEnabled)
    }
}
