/*
 * Shows a refreshable list of subjects found by a search whose request arguments arrive in the
 * launching intent under the "data" extra. Each refresh clears the shared data list, puts a header
 * row first, notifies the adapter, then sends the search. A successful reply appends one row per
 * returned item to the same list and notifies the adapter again. The adapter holds the very list
 * this activity changes, so rows must be changed through data and followed by
 * notifyDataSetChanged.
 */
package com.briravik.android.calling.biz.allocations.patient

import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.biz.allocations.patient.adapter.BindSubjectListRecyclerAdapter
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.Subject_info.SearchSubjectResponse
import com.briravik.android.calling.data.model.local.AllocationInfoLocal
import com.briravik.android.calling.data.request.PatientRequest
import com.briravik.android.calling.ui.view.Topbar

class BindSubjectListActivity : BaseActivity() {

    /**
     * Backing list handed to the adapter in onCreate. It is never replaced, only cleared and
     * appended, so the adapter keeps seeing it. After each refresh, index 0 is the header row.
     */
    val data = arrayListOf<AllocationInfoLocal>()
    var searchSubjectInfoReqArgs : PatientRequest.SearchSubjectInfoReqArgs? = null
    var subjectReferenceId : String? = null
    var machineAllocationResourceId : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_subject_list)
        findViewById<Topbar>(R.id.title_bar).showBackButton()
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter = BindSubjectListRecyclerAdapter(this, data)
        // Read after the adapter is set, but nothing loads here: the first load comes from
        // autoRefresh in onResume. A missing extra leaves the value null, and refreshData then
        // ends the refresh as failed.
        searchSubjectInfoReqArgs = intent.getParcelableExtra("data")
        subjectReferenceId = intent.getStringExtra("subjectReferenceId")
        machineAllocationResourceId = intent.getStringExtra("machineAllocationResourceId")
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // Clearing before the request makes old rows vanish at once, even if the search then
            // fails. The header is re-added here so it always stays first.
            data.clear()
            createTitle(data)
            findViewById<RecyclerView>(R.id.rv).adapter?.notifyDataSetChanged()
            refreshData(searchSubjectInfoReqArgs)
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returning from another screen, so the list is reloaded
        // each time rather than only once.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun onBackPressed() {
        // 0 equals Activity.RESULT_CANCELED, so the caller receives a cancelled result.
        setResult(0)
        finish()
    }

    /**
     * Turns each search item into a row appended to data after the header. Every field starts as
     * the same literal, then is overwritten with the item's value, or with a second fallback
     * literal when that value is empty.
     */
    private fun createDefaultInfo(subjectData: List<SearchSubjectResponse.SearchSubjectData.SearchSubjectItem>, data: ArrayList<AllocationInfoLocal>) {
        for (item in subjectData) {
            val allocationSubjectInfoLocal = AllocationInfoLocal.AllocationSubjectInfoLocal(
                "\u5f85\u586b\u5199",
                "\u5f85\u586b\u5199",
                "\u5f85\u586b\u5199",
                "\u5f85\u586b\u5199",
                "\u5f85\u586b\u5199",
                "\u5f85\u586b\u5199",
                "\u5f85\u586b\u5199",
                "\u5f85\u586b\u5199"
            )
            val allocationInfoLocal = AllocationInfoLocal(1, null, subjectReferenceId, machineAllocationResourceId, allocationSubjectInfoLocal)
            val subjectName = item.name
            val subjectAge = item.age.toString()
            val subjectGender = item.sex.toString()
            val subjectHeight = item.height.toString()
            val subjectWeight = item.weight.toString()
            val subjectIdentifiedId = item.idCard
            allocationSubjectInfoLocal.subjectName = if (TextUtils.isEmpty(subjectName))
                "\u672a\u586b\u5199" else (subjectName ?: "\u672a\u586b\u5199")
            // Age "0" also counts as unset. An item with age 0 gives "0", which matches and takes
            // the fallback, while age 34 stays "34".
            allocationSubjectInfoLocal.subjectAge = if (TextUtils.isEmpty(subjectAge) || TextUtils.equals(
                    "0",
                    subjectAge
                )
            ) "\u672a\u586b\u5199" else subjectAge
            allocationSubjectInfoLocal.subjectGender = if (TextUtils.isEmpty(subjectGender))
                "\u672a\u586b\u5199" else subjectGender
            allocationSubjectInfoLocal.subjectHeight = if (TextUtils.isEmpty(subjectHeight))
                "\u672a\u586b\u5199" else subjectHeight
            allocationSubjectInfoLocal.subjectWeight = if (TextUtils.isEmpty(subjectWeight))
                "\u672a\u586b\u5199" else subjectWeight
            allocationSubjectInfoLocal.subjectIdentifiedId = if (TextUtils.isEmpty(subjectIdentifiedId))
                "\u672a\u586b\u5199" else subjectIdentifiedId
            // The item id and reference id are written on both the inner subject info and the
            // outer row.
            allocationSubjectInfoLocal.subjectId = item.id.toString()
            allocationSubjectInfoLocal.subjectReferenceId = subjectReferenceId
            allocationInfoLocal.subjectId = item.id.toString()
            allocationInfoLocal.subjectReferenceId = subjectReferenceId
            data.add(allocationInfoLocal)
        }
    }

    // Header row shown at the top of the list
    private fun createTitle(data: ArrayList<AllocationInfoLocal>) {
        val allocationSubjectInfoLocal = AllocationInfoLocal.AllocationSubjectInfoLocal(
            "\u53d7\u8bd5\u8005\u59d3\u540d",
            "\u5e74\u9f84",
            "\u6027\u522b",
            "\u8eab\u9ad8",
            "\u4f53\u91cd",
            "\u5f85\u586b\u5199",
            "\u552f\u4e00\u6807\u8bc6",
            "\u5907\u6ce8"
        )
        val allocationInfoLocal = AllocationInfoLocal(1, null, null, null, allocationSubjectInfoLocal)
        data.add(allocationInfoLocal)
    }

    private fun refreshData(searchSubjectInfoReqArgs: PatientRequest.SearchSubjectInfoReqArgs?) {
        // With no search arguments no request is made, and the list keeps only the header row
        // added by the refresh listener.
        if (searchSubjectInfoReqArgs == null) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
            return
        }

        RequestEngineer.createService(SearchSubjectResponse::class.java, PatientRequest::class.java)
            .call { it.searchSubjectByInfo(searchSubjectInfoReqArgs) }
            .hideLoadingDialog()
            .setOnSuccess {
                findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh(true)
                // A reply without data or items appends nothing, leaving only the header.
                val allocationData = it.data?.items ?: arrayListOf()
                createDefaultInfo(allocationData, data)
                findViewById<RecyclerView>(R.id.rv).adapter?.notifyDataSetChanged()
            }.setOnEmpty { ->
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            }.setOnError {
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
            }.setOnTerminate {
                findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
            }.request()

    }
}
