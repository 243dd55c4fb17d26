/*
 * Shows the patient allocations for one resource in a pull-to-refresh list, with the current
 * patient's details above it. Intent extras supply the ids, and onCreate starts a delayed
 * auto-refresh. Each refresh clears the list, then makes two requests: one fills the identifier
 * text and the other fills the list. The list rows live in localData.mData, which is handed to the
 * adapter. Rows are only added after clearing that list and before calling notifyDataSetChanged,
 * and every request outcome ends the refresh or load-more state so the spinner stops.
 */
package com.briravik.android.calling.biz.order_manager

import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.common.CallingApplication
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.local.ResourceOrderManagerLocal
import com.briravik.android.calling.data.model.local.ResourceOrderManagerLocal.ResourceOrderManagerLocalItem
import com.briravik.android.calling.data.model.patient_info.PatientAllocationInfoResponse
import com.briravik.android.calling.data.model.patient_info.PatientAllocationInfoResponse.PatientAllocationInfo
import com.briravik.android.calling.data.model.patient_info.PatientInfoResponse
import com.briravik.android.calling.data.request.PatientRequest
import com.briravik.android.calling.data.request.ResourceRequest
import com.briravik.android.calling.ui.view.BottomBar
import com.briravik.android.calling.ui.view.DrawableLeftCenterButton
import com.briravik.android.calling.ui.view.PatientInfoView

import cn.pedant.SweetAlert.SweetAlertDialog

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import java.text.SimpleDateFormat
import java.util.Locale

import okhttp3.internal.toHexString

class ResourceOrderManagerActivity : BaseActivity() {
    var adapter: ResourceOrderManagerAdapter? = null

    /**
     * Read from the "id" intent extra; it is sent as the allocation query argument, with an empty
     * string when absent.
     */
    private var mResourceId: String? = null
    private var mSubjectId: String? = null
    private var mStudyId: String? = null
    private var mIdentify: String? = null

    /**
     * Its mData list is the one given to the adapter, so clearing or filling it here changes what
     * the RecyclerView shows once notified.
     */
    val localData = ResourceOrderManagerLocal()

    /**
     * Keeps the last successful allocation response.
     */
    var response: PatientAllocationInfoResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resource_order_manager)

        // Marks the patient manager tab as current and disables it so tapping it does nothing on
        // this screen.
        findViewById<BottomBar>(R.id.bottom_bar).findViewById<DrawableLeftCenterButton>(R.id.patient_manager_btn).isActivated =
            true
        findViewById<BottomBar>(R.id.bottom_bar).findViewById<DrawableLeftCenterButton>(R.id.patient_manager_btn).isEnabled =
            false
        mResourceId = intent.getStringExtra("id")
        mSubjectId = intent.getStringExtra("subjectId")
        mStudyId = intent.getStringExtra("studyId")
        adapter = ResourceOrderManagerAdapter(this, localData.mData)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter

        // Waits 1500 ms before starting the first refresh; autoRefresh triggers the listener
        // below, which does the actual loading.
        CallingApplication.handler.postDelayed(Runnable {
            findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
        }, 1500)

        // Clearing and notifying before the requests keeps rows from an earlier refresh from being
        // duplicated when new items are appended.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { refreshLayout ->
            localData.mData.clear()
            adapter?.notifyDataSetChanged()
            refreshPatientInfoUI()
            requestData(findViewById<SmartRefreshLayout>(R.id.srl))

        }
    }

    /**
     * Passes one allocation entry to the PatientInfoView header.
     */
    private fun refreshPatientInfoUI(item: PatientAllocationInfo.ResourceAllocationInfo) {
        findViewById<PatientInfoView>(R.id.piv)
            .refreshPatientInfoUI(item)
    }

    private fun refreshPatientInfoUI() {
        RequestEngineer.createService(PatientInfoResponse::class.java, PatientRequest::class.java)
            .call(Function<PatientRequest, Observable<PatientInfoResponse>> {
                return@Function it.getPatientInfo(mStudyId ?: "", mSubjectId ?: "")
            })
            .setOnSuccess(Consumer<PatientInfoResponse> {

                // Prefers mIdentify, then the server's unique identifier, and shows "未填写" when
                // both are null.
                findViewById<TextView>(R.id.tv_identifies).text = mIdentify ?: it.data?.uniqueIdentifier ?: "未填写"
            })
            .request()
    }

    /**
     * Empties the list and triggers the same auto-refresh path as onCreate, so the data is
     * reloaded through the refresh listener.
     */
    fun refreshData() {
        localData.mData.clear()
        adapter?.notifyDataSetChanged()
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    /**
     * srl is optional; when it is null, or not refreshing or loading, the outcome handlers only
     * update data and leave the layout alone.
     */
    private fun requestData(
        srl: SmartRefreshLayout? = null
    ) {

        RequestEngineer.createService(PatientAllocationInfoResponse::class.java, PatientRequest::class.java)
            .call(Function<PatientRequest, Observable<PatientAllocationInfoResponse>> {
                val req = ResourceRequest.SearchAllocationReqArgs()
                req.appointmentSubjectId = mResourceId ?: ""
                req.filterDate =
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis())
                return@Function it.getPatientAllocationInfo(mResourceId ?: "")
            })
            .showLoadingDialog(this, Consumer<SweetAlertDialog> {})
            .setOnSuccess(Consumer<PatientAllocationInfoResponse> { it ->
                response = it

                // Processing entries come first and checked-in entries follow, so that order is
                // the row order passed to the local items.
                val patient: MutableList<PatientAllocationInfo.ResourceAllocationInfo> = ArrayList()
                patient.addAll(it.data?.processingResourceAllocationVO ?: ArrayList())
                patient.addAll(it.data?.checkedInResourceAllocationVO ?: ArrayList())

                // Only the first checked-in entry drives the header; with no checked-in entries
                // the header keeps its previous content.
                if (!it.data?.checkedInResourceAllocationVO.isNullOrEmpty()) {
                    refreshPatientInfoUI(it.data?.checkedInResourceAllocationVO!![0])
                }
                for (i in patient) {

                    // Each row gets a back reference to localData and its list, ids as strings,
                    // the ordinal, and a resource name that falls back to "未填写".
                    localData.mData.add(
                        ResourceOrderManagerLocalItem(
                            localData,
                            localData.mData,
                            i.id.toString(),
                            i.subjectId.toString(),
                            i.resourceId.toString(),
                            i.currentResourceOrdinal,
                            i.resourceVO?.name ?: "未填写",
                            i.appointmentProcessStatus
                        )
                    )
                }

                adapter?.notifyDataSetChanged()
                // A refresh ends as successful here, and a load-more is closed with no more data,
                // since the whole list comes from one request.
                when (srl?.state ?: null) {
                    RefreshState.Loading -> {
                        srl?.finishLoadMoreWithNoMoreData()
                    }
                    RefreshState.Refreshing -> {
                        srl?.finishRefresh()
                    }
                    else -> {

                    }
                }

            })
            .setOnEmpty(Consumer<PatientAllocationInfoResponse> {
                // An empty result ends a refresh as failed and leaves the just-cleared list empty.
                when (srl?.state ?: null) {
                    RefreshState.Loading -> {
                        srl?.finishLoadMoreWithNoMoreData()
                    }
                    RefreshState.Refreshing -> {
                        srl?.finishRefresh(false)
                    }
                    else -> {

                    }

                }
            })
            .setOnError(Consumer<Throwable> {
                when (srl?.state ?: null) {
                    RefreshState.Loading -> {
                        srl?.finishLoadMoreWithNoMoreData()
                    }
                    RefreshState.Refreshing -> {
                        srl?.finishRefresh(false)
                    }
                    else -> {

                    }

                }
            })
            .request()

    }

    /**
     * Fills the list with 51 sample rows (i from 0 to 50) named "测试1" to "测试51", then reorders
     * them.
     */
    fun setupRandomData() {
        for (i in 0..50) {
            // Gives a random order in [0, 50 - i); for example, i = 0 yields 0 to 49 and i = 50
            // always yields 0.
            val order = (Math.random() * (50 - i)).toInt()
            val studyStr = "${getRandomString(4)} - ${getRandomString(4)}"
            val identifies = "${getRandomString(15)}"
            val desc1 = "已完成项目${getRandomString(3)}"
            val desc2 = "即将开始项目${getRandomString(3)}"

            localData.mData.add(
                ResourceOrderManagerLocalItem(
                    localData,
                    localData.mData,
                    "",
                    "", "",
                    order,
                    "测试${i + 1}"
                )
            )
        }
        // Called after all rows are added so the order is applied once to the full list.
        localData.refreshOrder()
    }

    fun getRandomString(length: Int): String {
        val str = StringBuilder()

        for (i in 0 until length) {
            // Math.random() * 15 truncates to 0–14, so each step appends one hex digit; for
            // example, 14.2 becomes 14 and appends "e", and "f" never appears.
            str.append((Math.random() * 15.0f).toInt().toHexString())
        }
        return str.toString()
    }
}
