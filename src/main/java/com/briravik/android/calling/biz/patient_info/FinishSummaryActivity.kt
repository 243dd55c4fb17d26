/*
 * Shows a patient's resource allocations for the day in a pull-to-refresh list, with a header view
 * summarizing the first entry. The patient id and an optional process response arrive as intent
 * extras, and the process response and a lock flag are handed to the adapter once in onCreate.
 * Each refresh clears the shared list, fetches allocation info by patient id, merges the status
 * groups in a fixed order and appends them to the same list the adapter renders.
 */
package com.briravik.android.calling.biz.patient_info

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.biz.patient_info.adapter.FinishSummaryAdapter
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.patient_info.PatientAllocationInfoResponse
import com.briravik.android.calling.data.model.patient_info.PatientAllocationInfoResponse.PatientAllocationInfo
import com.briravik.android.calling.data.model.patient_info.PatientProcessResponse
import com.briravik.android.calling.data.request.PatientRequest
import com.briravik.android.calling.ui.view.PatientInfoView
import com.briravik.android.calling.ui.view.Topbar
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class FinishSummaryActivity : BaseActivity(){
    /**
     * The adapter holds this same list by reference, so it must be changed in place and followed
     * by a notify call, never reassigned.
     */
    private val mDataList = ArrayList<PatientAllocationInfo.ResourceAllocationInfo>()
    private var mAdapter: FinishSummaryAdapter? = null
    var mPatientId: String ?= null
    var mData: PatientAllocationInfo?= null
    private var patientProcessResponse: PatientProcessResponse? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finish_summary)
        mPatientId = intent.getStringExtra("patientId")
        patientProcessResponse = intent.getParcelableExtra("patientProcessResponse")
        mAdapter = FinishSummaryAdapter(this, mDataList)
        mAdapter?.patientProcessResponse = patientProcessResponse
        // Rows are locked only when a process response was passed and its process status equals
        // 10; a missing extra or any other status leaves them unlocked.
        mAdapter?.isLocked = ((patientProcessResponse != null &&
                patientProcessResponse?.data?.processStatus == 10))
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.adapter = mAdapter
        // The first load arrives through the refresh listener registered below, because onCreate
        // never calls requestData directly.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
        findViewById<Topbar>(R.id.top_bar).showBackButton()
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // Clearing before the request means a failed or empty reply leaves an empty list
            // rather than stale rows, and the success path can simply append.
            mDataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestData()
        }
    }

    private fun requestData() {
        // A missing patientId extra makes the request lambda throw instead of calling the service
        // with no id. On success the refresh indicator is finished normally, and on termination it
        // is finished with false.
        RequestEngineer.createService(PatientAllocationInfoResponse::class.java, PatientRequest::class.java)
                .call { service ->
                    if (mPatientId == null) throw NullPointerException() else service.getPatientAllocationInfo(mPatientId as String)
                }
                .showLoadingDialog(this, Consumer<SweetAlertDialog> { })
                .setOnSuccess(Consumer { t ->
                    mData = t.data
                    val todayList = setupTodayList(t)

                    mDataList.addAll(todayList)
                    // The header shows the first merged entry, which is a completed allocation
                    // whenever any exist. With an empty result the header keeps what it showed
                    // before.
                    if (todayList.isNotEmpty()) {
                        val piv = findViewById<PatientInfoView>(R.id.piv)
                        piv.refreshPatientInfoUI(todayList[0])
                    }
                    mAdapter?.notifyDataSetChanged()
                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                })
                .setOnTerminate(Action { findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false) })
                .request()
    }

    // Order: completed, skipped, processing, checked in, not checked in
    private fun setupTodayList(it: PatientAllocationInfoResponse): ArrayList<PatientAllocationInfo.ResourceAllocationInfo> {
        // A null status group is skipped. For example, 2 completed, 1 processing and null for
        // every other group give a 3-item list: the completed entries at 0 and 1 and the
        // processing entry at 2.
        val processData = it.data?.processingResourceAllocationVO
        val checkedInData = it.data?.checkedInResourceAllocationVO
        val uncheckedInData = it.data?.unCheckedInResourceAllocationVO
        val completeData = it.data?.completedResourceAllocationVO
        val skipData = it.data?.skipedResourceAllocationVO
        val todayList = ArrayList<PatientAllocationInfo.ResourceAllocationInfo>()
        completeData?.let { todayList.addAll(it) }
        skipData?.let { todayList.addAll(it) }
        processData?.let { todayList.addAll(it) }
        checkedInData?.let { todayList.addAll(it) }
        uncheckedInData?.let { todayList.addAll(it) }
        return todayList
    }
}
