/*
 * Shows the patient queue for one resource, whose id comes from the intent, and fills each row
 * with next-check and finished-check text. On create it binds an adapter to localData.mData and
 * triggers a pull-to-refresh after a delay. Each refresh clears the rows and calls requestData,
 * which loads the calling list, turns checked-in plus processing allocations into rows, then calls
 * refreshEveryPatientData. That method queries each row that has a patient id in turn and writes
 * text into the matching row through the two checker methods. The chain's disposable is cancelled
 * by the next refresh and by onDestroy, and mId and mResourceName are saved across recreation.
 */
package com.briravik.android.calling.biz.order_manager

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.common.CallingApplication
import com.briravik.android.calling.common.LogUtils
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.calling_manager.CallingListResponse
import com.briravik.android.calling.data.model.local.PatientOrderManagerLocal
import com.briravik.android.calling.data.model.patient_info.PatientAllocationInfoResponse
import com.briravik.android.calling.data.request.CallingRequest
import com.briravik.android.calling.data.request.PatientRequest
import com.briravik.android.calling.ui.view.BottomBar
import com.briravik.android.calling.ui.view.DrawableLeftCenterButton
import com.briravik.android.calling.ui.view.Topbar
import io.github.prototypez.savestate.core.annotation.AutoRestore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.internal.toHexString

class PatientOrderManagerActivity : BaseActivity() {

    companion object {
        /**
         * Gates only the restore step in onCreate; onSaveInstanceState writes the state whatever
         * this value is.
         */
        private var __prototype_z_enable_save_state: Boolean = true
    }

    /**
     * The adapter is given this same mData list, so changing the list and then calling a notify
     * method is how the screen updates.
     */
    val localData = PatientOrderManagerLocal()
    var adapter: PatientOrderManagerAdapter? = null

    @AutoRestore
    var mId: String? = null

    @AutoRestore
    var mResourceName: String? = null

    /**
     * Holds the latest calling-list response; each successful load overwrites it.
     */
    var response: CallingListResponse? = null

    /**
     * Subscription for the per-patient chain; disposed before each refresh and in onDestroy so a
     * stale chain cannot write into the rows of a newer list.
     */
    private var patientDataDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // mId and mResourceName are read from the intent again below, so the restored values are
        // replaced on each create.
        if (__prototype_z_enable_save_state && savedInstanceState != null) {
            PatientOrderManagerActivityAutoSaveState.onRestoreInstanceState(this, savedInstanceState)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_manager)
        findViewById<Topbar>(R.id.title_bar).showBackButton()
        // Marks the patient-manager tab as the current one and disables it, so tapping it on this
        // screen does nothing.
        findViewById<BottomBar>(R.id.bottom_bar).findViewById<DrawableLeftCenterButton>(R.id.patient_manager_btn).isActivated = true
        findViewById<BottomBar>(R.id.bottom_bar).findViewById<DrawableLeftCenterButton>(R.id.patient_manager_btn).isEnabled = false
        // A missing "id" extra becomes "0", which is then sent as the calling-list id.
        mId = intent.getIntExtra("id", 0).toString()
        mResourceName = intent.getStringExtra("resourceName")
        adapter = PatientOrderManagerAdapter(this, localData.mData)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // autoRefresh fires the refresh listener registered below, which is in place before this
        // runnable runs, so the first load goes through the same path as a manual pull, 1500 ms
        // after create.
        CallingApplication.handler.postDelayed(action@{
            findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
        }, 1500L)
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // Cancel the previous per-patient chain first; otherwise its late results would write
            // into rows of the list about to be rebuilt.
            patientDataDisposable?.dispose()
            // Because rows are cleared before the request, the list stays empty if the load fails
            // or returns nothing.
            localData.mData.clear()
            adapter?.notifyDataSetChanged()
            requestData(findViewById<SmartRefreshLayout>(R.id.srl))
        }
    }

    /**
     * srl defaults to null, and then none of the finish calls below run. The builder is chained as
     * call, loading dialog, success, empty and error consumers, and request() starts it.
     */
    private fun requestData(srl: SmartRefreshLayout? = null) {
        RequestEngineer.createService(CallingListResponse::class.java, CallingRequest::class.java).call(Function<CallingRequest, Observable<CallingListResponse>> {

            // A null mId is sent as an empty string.
            return@Function it.getCallingList(mId ?: "")

        }).showLoadingDialog(this, Consumer<SweetAlertDialog> {

        }).setOnSuccess(Consumer<CallingListResponse> {

            response = it

            // Processing allocations are appended onto the checked-in list object from the
            // response. Queue numbers are index + 1, so 2 checked-in and 3 processing give rows 1
            // to 5, with processing starting at 3.
            val list = (it.mData?.checkedInResourceAllocationVO ?: arrayListOf<CallingListResponse.CallingListData.ResourceAllocationInfo>()).apply {
                addAll(it.mData?.processingResourceAllocationVO ?: arrayListOf())
            }

            // 合并已签到和进行中的列表作为排队列表
            list.onEachIndexed { index: Int, item: CallingListResponse.CallingListData.ResourceAllocationInfo ->

                localData.mData.add(PatientOrderManagerLocal.PatientOrderManagerLocalItem(
                        localData,
                        localData.mData,
                        item.subjectVO?.id?.toString() ?: "",
                        item.studyId.toString(),
                        item.subjectId.toString(),
                        item.resourceId.toString(),
                        index + 1,
                        item.currentResourceOrdinal,
                        item.subjectVO?.patientName,
                        item.subjectVO?.patientCode.toString(),
                        item.subjectVO?.uniqueIdentifier ?: "未填写",
                        null,
                        null
                ))

            }

            adapter?.notifyDataSetChanged()
            // Only a pending load-more or refresh is closed. Load-more ends with the no-more-data
            // flag because one call returns the whole list.
            if (srl?.state == RefreshState.Loading) {
                srl?.finishLoadMoreWithNoMoreData()
            } else if (srl?.state == RefreshState.Refreshing) {
                srl?.finishRefresh()
            }
            // Runs after the rows exist because the follow-up requests are keyed by each row's
            // patientId.
            refreshEveryPatientData()
        }).setOnEmpty(Consumer<CallingListResponse> {

            if (srl?.state == RefreshState.Loading) {
                srl?.finishLoadMoreWithNoMoreData()
            } else if (srl?.state == RefreshState.Refreshing) {
                srl?.finishRefresh()
            }

        }).setOnError(Consumer<Throwable> {

            if (srl?.state == RefreshState.Loading) {
                srl?.finishLoadMoreWithNoMoreData()
            } else if (srl?.state == RefreshState.Refreshing) {
                // finishRefresh(false) marks the refresh as failed, unlike the success path.
                srl?.finishRefresh(false)
            }

        }).request()

    }

    private fun refreshEveryPatientData() {
        val request = RequestEngineer.getRetrofit("https://calling-service.example/api/rcs/").create(PatientRequest::class.java)
        // Rows whose patientId is null or empty, such as those built without a subjectVO, get no
        // request, so their text is left as built.
        localData.mData.map {
            it.patientId
        }.mapNotNull { patientId: String? ->
            if (!patientId.isNullOrEmpty()) {
                request.getPatientAllocationInfo(patientId)
            } else {
                null
            }
        }.apply {
            // Both doOnNext steps run on the main thread, because observeOn comes before them.
            // Each row update still posts notifyItemChanged to the main handler. concat sends the
            // requests one at a time in row order. An error ends the chain, so the final
            // notifyDataSetChanged in onComplete never runs.
            patientDataDisposable = Observable.concat(this).observeOn(AndroidSchedulers.mainThread()).doOnNext { response: PatientAllocationInfoResponse? ->
                val checkedInList = response?.data?.checkedInResourceAllocationVO
                        ?: arrayListOf<PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo>()
                val processingList = response?.data?.processingResourceAllocationVO
                        ?: arrayListOf<PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo>()
                refreshEveryPatientNextChecker(ArrayList(checkedInList).apply {
                    addAll(processingList)
                })
            }.doOnNext { response: PatientAllocationInfoResponse? ->
                val completedList = response?.data?.completedResourceAllocationVO
                        ?: arrayListOf<PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo>()
                refreshEveryPatientFinishChecker(ArrayList(completedList))
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<PatientAllocationInfoResponse> {
                // Each response is only logged here; the rows were already updated in the doOnNext
                // steps.
                LogUtils.w(it.toString(), 15)
            }, Consumer<Throwable> {
                LogUtils.w(it, 15)
            }, object : Action {
                override fun run() {
                    adapter?.notifyDataSetChanged()
                }
            })
        }
    }

    // 根据已签到和进行中的资源分配生成患者的下一项检查描述
    private fun refreshEveryPatientNextChecker(mData: ArrayList<PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo>) {
        // Status 35 takes priority over the ordinal. For a resource X, ordinal 3 gives "X(还有2位)",
        // ordinal 1 gives the 准备中 suffix, and 0 or less gives "(--)". Entries are joined by
        // newlines, and the last newline is removed.
        var patientId = 0
        var stringBuilder = StringBuilder()
        // Only one row is updated, chosen by the subjectId of the last entry that has a name.
        mData.forEachIndexed { i: Int, resourceVO: PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo ->
            val resourceName = resourceVO.resourceVO?.name
            if (TextUtils.isEmpty(resourceName)) {
                return@forEachIndexed
            }
            val order = resourceVO.currentResourceOrdinal
            stringBuilder.append(resourceName)
            if (resourceVO.appointmentProcessStatus == 35) {
                stringBuilder.append("(正在进行)")
            } else {
                if (order > 1) {
                    stringBuilder.append("(还有${order - 1}位)")
                } else if (order == 1) {
                    stringBuilder.append("(准备中)")
                } else {
                    stringBuilder.append("(--)")
                }
            }
            stringBuilder.append("\n")
            patientId = resourceVO.subjectId
        }
        // If no entry had a name, the text is empty and patientId stays 0, so no row changes.
        if (stringBuilder.isNotEmpty()) stringBuilder = stringBuilder.deleteCharAt(stringBuilder.length - 1)
        val nextChecker = stringBuilder.toString()
        if (patientId != 0) {
            var index = 0
            var position = 0

            // find stops at the first row with a matching patientId; index counts the rows passed,
            // so position is that row's adapter position.
            localData.mData.find { item: PatientOrderManagerLocal.PatientOrderManagerLocalItem ->
                if (TextUtils.equals(patientId.toString(), item.patientId)) {
                    item.nextChecker = nextChecker
                    position = index
                    return@find true
                }
                index++
                return@find false
            }
            // Posted to the main handler rather than called directly.
            CallingApplication.handler.post {
                adapter?.notifyItemChanged(position)
            }
        }
    }

    // 根据已完成的资源分配生成患者的已完成检查描述
    private fun refreshEveryPatientFinishChecker(mData: ArrayList<PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo>) {
        // Same formatting and row lookup as the next-checker method, but it reads completed
        // allocations and writes finishChecker.
        var patientId = 0
        var stringBuilder = StringBuilder()
        mData.forEachIndexed { i: Int, resourceVO: PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo ->
            val resourceName = resourceVO.resourceVO?.name
            if (TextUtils.isEmpty(resourceName)) {
                return@forEachIndexed
            }
            stringBuilder.append(resourceName)
            val order = resourceVO.currentResourceOrdinal
            if (resourceVO.appointmentProcessStatus == 35) {
                stringBuilder.append("(正在进行)")
            } else {
                if (order > 1) {
                    stringBuilder.append("(还有${order - 1}位)")
                } else if (order == 1) {
                    stringBuilder.append("(准备中)")
                } else {
                    stringBuilder.append("(--)")
                }
            }
            stringBuilder.append("\n")
            patientId = resourceVO.subjectId
        }
        if (stringBuilder.isNotEmpty()) stringBuilder = stringBuilder.deleteCharAt(stringBuilder.length - 1)
        val finishChecker = stringBuilder.toString()
        if (patientId != 0) {
            var index = 0
            var position = 0

            localData.mData.find { item: PatientOrderManagerLocal.PatientOrderManagerLocalItem ->
                if (TextUtils.equals(patientId.toString(), item.patientId)) {
                    item.finishChecker = finishChecker
                    position = index
                    return@find true
                }
                index++
                return@find false
            }
            CallingApplication.handler.post {
                adapter?.notifyItemChanged(position)
            }
        }
    }

    /**
     * Each character is a hex digit from 0 to e: Math.random() * 15 lies in [0, 15), so toInt
     * gives 0 to 14 and f never appears.
     */
    fun getRandomString(length: Int): String {
        val sb = StringBuilder()
        for (i in 0 until length) {
            sb.append((Math.random() * 15.0f).toInt().toHexString())
        }
        return sb.toString()
    }

    /**
     * Adds 51 rows (i from 0 to 50 inclusive) with random text and empty ids, so
     * refreshEveryPatientData would skip all of them.
     */
    fun setupRandomData() {
        for (i in 0..50) {
            // For row i, order is a random whole number from 0 to 49 - i; i = 50 always gets 0.
            val order = ((50 - i) * Math.random()).toInt()
            val random = getRandomString(4) + " - " + getRandomString(4)
            val identity = getRandomString(15)
            val finish = "已完成项目${getRandomString(3)}"
            val next = "即将开始项目${getRandomString(3)}"
            localData.mData.add(PatientOrderManagerLocal.PatientOrderManagerLocalItem(localData, localData.mData, "", "", "", "", order, order, "测试${i + 1}", random, identity, finish, next))
        }
        // Sorts the rows, then calls refreshOrder on localData.
        localData.mData.sort()
        localData.refreshOrder()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from ResourceOrderManagerActivity (request code 1, set by the adapter): its moves
        // change this queue, so it is loaded again.
        if (requestCode == 1) findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun onDestroy() {
        // Stops the per-patient chain so its callbacks do not reach the adapter after the activity
        // is gone.
        patientDataDisposable?.dispose()
        super.onDestroy()
    }

    override fun onSaveInstanceState(out: Bundle) {
        // Writes the @AutoRestore fields into the bundle before the base class saves its own
        // state.
        PatientOrderManagerActivityAutoSaveState.onSaveInstanceState(this, out)
        super.onSaveInstanceState(out)
    }

}
