package com.briravik.android.calling.biz.allocations

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.briravik.android.calling.AppTest
import com.briravik.android.calling.R
import com.briravik.android.calling.biz.allocations.patient.BindSubjectListActivity
import com.briravik.android.calling.biz.allocations.patient.CreatePatientActivity
import com.briravik.android.calling.biz.allocations.patient.SearchPatientActivity
import com.briravik.android.calling.biz.subject_replenish.SubjectReplenishActivity
import com.briravik.android.calling.common.SPManager
import com.briravik.android.calling.data.request.PatientRequest
import com.jaredrummler.materialspinner.MaterialSpinner
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** An appointment's resource tabs and what the sign-in desk does with their patients. */
@Config(qualifiers = "w1280dp-h1600dp")
class AllocationsInfoTest : AppTest() {
    /** The app keeps its dialogs across screens; none may outlive the test that showed it. */
    @After
    fun dismissDialogs() = ShadowDialog.getShownDialogs().forEach { it.dismiss() }

    /**
     * childCount and getChildAt cover only the attached child views, not every adapter item.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }

    /**
     * mapNotNull skips rows without tv_name. In the search lists the header row has one, which is
     * why those expected lists begin with "受试者姓名".
     */
    private fun names(rv: RecyclerView) = rows(rv).mapNotNull { it.findViewById<TextView>(R.id.tv_name)?.text?.toString() }

    private val AllocationsInfoChildFragment.rv get() = requireView().findViewById<RecyclerView>(R.id.rv_allocation)

    /**
     * first throws NoSuchElementException when no attached row carries the name.
     */
    private fun AllocationsInfoChildFragment.row(name: String) = rows(rv).first { it.findViewById<TextView>(R.id.tv_name)?.text == name }

    /**
     * The fragments are looked up again on every poll, since a tab's fragment may not exist yet
     * when the wait starts, as happens for line "12" right after the pager moves.
     */
    private fun tab(info: AllocationsInfoActivity, line: String, patients: Int): AllocationsInfoChildFragment {
        var tab: AllocationsInfoChildFragment? = null
        waitFor("the patients of resource line $line") {
            tab = info.supportFragmentManager.fragments.filterIsInstance<AllocationsInfoChildFragment>()
                    .firstOrNull { it.machineAllocationResourceId == line }
            // The count must match exactly, so a list that has loaded only part of its rows does
            // not pass.
            tab != null && names(tab!!.rv).size == patients
        }
        return tab!!
    }

    /** The signer opens appointment 100001; its first tab (line 11) holds 张三, 李四 and 王五. */
    private fun appointment(): Pair<AllocationsInfoActivity, AllocationsInfoChildFragment> {
        val search = startAs("signer")
        search.type(R.id.tiet_identify, "100001")
        search.click(R.id.btn_search)
        val info = follow(search, AllocationsInfoActivity::class.java)
        return info to tab(info, "11", 3)
    }

    /**
     * autoRefresh starts the SmartRefreshLayout's refresh as a pull would; the wait passes once
     * the name is anywhere in the list, whatever its position.
     */
    private fun refreshed(tab: AllocationsInfoChildFragment, name: String) {
        tab.srl!!.autoRefresh()
        waitFor("$name in the tab") { name in names(tab.rv) }
    }

    @Test
    fun eachResourceTabListsItsBookedPatients() {
        val (info, first) = appointment()
        assertEquals(listOf("张三", "李四", "王五"), names(first.rv))
        assertEquals("查看", first.row("王五").findViewById<TextView>(R.id.tv_sign_up).text)
        info.view<ViewPager2>(R.id.vp).currentItem = 1
        assertEquals(listOf("张三", "王五"), names(tab(info, "12", 2).rv))
    }

    @Test
    fun registeredPatientIsBoundAndShownInTheTab() {
        val (info, tab) = appointment()
        tab.requireView().findViewById<View>(R.id.btn_create).performClick()
        val form = follow(info, CreatePatientActivity::class.java)
        form.type(R.id.tiet_name, "孙八")
        form.type(R.id.tiet_age, "28")
        form.view<RadioGroup>(R.id.rg_gender).check(R.id.rb_male)
        form.type(R.id.tiet_height, "168")
        form.type(R.id.tiet_weight, "60")
        form.type(R.id.tiet_phone, "13900000008")
        form.type(R.id.tiet_identifies, "110101199601016789")
        // The new name appears only after the form has finished and the tab has been refreshed.
        form.click(R.id.btn_submit)
        waitFor("the form to close") { form.isFinishing }
        refreshed(tab, "孙八")
    }

    @Test
    fun aFormMissingTheAgeIsNotSent() {
        val (info, tab) = appointment()
        tab.requireView().findViewById<View>(R.id.btn_create).performClick()
        val form = follow(info, CreatePatientActivity::class.java)
        form.type(R.id.tiet_name, "孙八")
        // With only the name filled in, the form's complaint is about the age, and the form stays
        // open.
        form.click(R.id.btn_submit)
        assertEquals("请填写受试者的年龄", lastAlert()!!.contentText)
        assertFalse(form.isFinishing)
    }

    @Test
    fun editedPatientIsSaved() {
        val (info, tab) = appointment()
        tab.row("张三").findViewById<View>(R.id.tv_edit).performClick()
        val form = follow(info, CreatePatientActivity::class.java)
        // Edit opens the same CreatePatientActivity, prefilled with 张三's ID number.
        assertEquals("110101199001011234", form.view<TextView>(R.id.tiet_identifies).text.toString())
        form.type(R.id.tiet_weight, "72")
        form.click(R.id.btn_submit)
        waitFor("the form to close") { form.isFinishing }
        // The refresh is done by hand because the check is on a field of an existing row, not on a
        // new name.
        tab.srl!!.autoRefresh()
        waitFor("the new weight") { tab.row("张三").findViewById<TextView>(R.id.tv_weight).text == "72" }
    }

    @Test
    fun foundPatientIsBoundToTheResource() {
        val (info, tab) = appointment()
        tab.requireView().findViewById<View>(R.id.btn_bind).performClick()
        val search = follow(info, SearchPatientActivity::class.java)
        search.type(R.id.tiet_name, "赵六")
        search.click(R.id.btn_search)
        val rv = search.view<RecyclerView>(R.id.rv)
        // Its notice closed: a bind tapped under it would take the search's closing notice as its own.
        waitFor("the patient found") { names(rv) == listOf("受试者姓名", "赵六") && lastAlert()?.isShowing == false }
        // Row 0 is the header, so index 1 is the patient found.
        rows(rv)[1].findViewById<View>(R.id.tv_bind).performClick()
        waitFor("the search to close") { search.isFinishing }
        // RESULT_OK goes back to the appointment screen; the tab still needs a refresh to show the
        // patient.
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        refreshed(tab, "赵六")
    }

    @Test
    fun searchNeedsAFilterAndAFailedBindIsReported() {
        val (info, tab) = appointment()
        tab.requireView().findViewById<View>(R.id.btn_bind).performClick()
        val search = follow(info, SearchPatientActivity::class.java)
        // With every filter empty, the search is refused with an alert.
        search.click(R.id.btn_search)
        assertEquals("请您至少填写一个筛选条件", lastAlert()!!.contentText)
        search.type(R.id.tiet_identifies, "110101199001011234")
        search.click(R.id.btn_search)
        val rv = search.view<RecyclerView>(R.id.rv)
        waitFor("the patient found") { names(rv) == listOf("受试者姓名", "张三") }
        rows(rv)[1].findViewById<View>(R.id.tv_bind).performClick()
        // 张三 is already bound to this appointment, so the server's reason follows the failure text
        // after a newline, and the search stays open.
        waitFor("the refusal") { lastAlert()?.contentText == "绑定受试者失败，原因为：\n该受试者已绑定此预约" }
        assertFalse(search.isFinishing)
    }

    @Test
    fun aPullWithoutAFilterEndsItsRefresh() {
        // Started directly with only the resource-line extra, without going through the
        // appointment flow.
        val search = Robolectric.buildActivity(SearchPatientActivity::class.java, Intent(app, SearchPatientActivity::class.java)
                .putExtra("machineAllocationResourceId", "11")).setup().get()
        val srl = search.view<SmartRefreshLayout>(R.id.srl)
        srl.autoRefresh()
        waitFor("the reminder") { lastAlert()?.contentText == "请您至少填写一个筛选条件" }
        // State None shows that the pull was ended even though the missing filter stopped the
        // search.
        assertEquals(RefreshState.None, srl.state)
    }

    @Test
    fun aSubmitAfterTheSessionEndedIsReportedAsFailed() {
        val (info, tab) = appointment()
        tab.row("张三").findViewById<View>(R.id.tv_re_input).performClick()
        val form = follow(info, SubjectReplenishActivity::class.java)
        waitFor("the fields") { form.view<RecyclerView>(R.id.recycler_view).childCount == 4 }
        // Overwriting the stored TOKEN makes the submit fail; the form reports 提交失败 and stays
        // open.
        SPManager.put("TOKEN", "expired")
        form.click(R.id.submit)
        waitFor("the failure") { lastAlert()?.contentText == "提交失败" }
        assertFalse(form.isFinishing)
    }

    @Test
    fun supplementaryFormSavesEachEditAndSubmits() {
        val (info, tab) = appointment()
        // Each call reopens the form from 张三's row and returns its list once all four fields are
        // drawn.
        fun open(): RecyclerView {
            tab.row("张三").findViewById<View>(R.id.tv_re_input).performClick()
            val rv = follow(info, SubjectReplenishActivity::class.java).view<RecyclerView>(R.id.recycler_view)
            waitFor("the fields") { rv.childCount == 4 }
            return rv
        }
        // Each edit is saved; the save's answer reloads the form, which draws new rows, then closes its notice.
        fun saved(rv: RecyclerView, edit: () -> Unit) = rows(rv)[0].let { shown ->
            edit()
            waitFor("the form reloaded") { rv.childCount == 4 && rows(rv)[0] !== shown && lastAlert()?.isShowing == false }
        }
        var rv = open()
        assertEquals(listOf("既往病史", "吸烟史", "末次就诊日期", "每日饮酒量(ml)"),
                rows(rv).map { it.findViewById<TextView>(R.id.field_name).text.toString() })
        saved(rv) { rows(rv)[0].findViewById<TextView>(R.id.field_value).text = "高血压" }
        // Reopening the form shows that the typed value came back from the saved data.
        rv = open()
        assertEquals("高血压", rows(rv)[0].findViewById<TextView>(R.id.field_value).text.toString())
        val spinner = rows(rv)[1].findViewById<MaterialSpinner>(R.id.spinner)
        // Picks the index whose adapter item equals "有"; first throws if no item matches.
        saved(rv) { spinner.listView.performItemClick(null, (0 until spinner.listView.adapter.count).first { spinner.listView.adapter.getItem(it) == "有" }, 0) }
        assertEquals("有", rows(rv)[1].findViewById<MaterialSpinner>(R.id.spinner).text)
        // open() returns only the list, so the form activity is reached through the list's
        // context.
        val form = rv.context as Activity
        form.click(R.id.submit)
        waitFor("the submit answer") { lastAlert()?.contentText == "提交成功" }
        // Success is an alert titled 提示 that shows before the form finishes.
        assertEquals("提示", lastAlert()!!.titleText)
        waitFor("the form submitted") { form.isFinishing }
    }

    @Test
    fun subjectListFromTheIntentBindsThePickedOne() {
        val (_, tab) = appointment()
        // The intent carries the search arguments (name 赵六), the subject reference and the
        // resource line; the list answers with its results without any tap.
        val args = PatientRequest.SearchSubjectInfoReqArgs().apply { name = "赵六" }
        val list = Robolectric.buildActivity(BindSubjectListActivity::class.java, Intent(app, BindSubjectListActivity::class.java)
                .putExtra("data", args).putExtra("subjectReferenceId", "1004").putExtra("machineAllocationResourceId", "11")).setup().get()
        val rv = list.view<RecyclerView>(R.id.rv)
        waitFor("the subjects found") { names(rv) == listOf("受试者姓名", "赵六") }
        rows(rv)[1].findViewById<View>(R.id.tv_bind).performClick()
        waitFor("the list to close") { list.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        refreshed(tab, "赵六")
    }
}
