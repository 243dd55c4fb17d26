/*
 * Runs a calling-queue screen for one resource: it fetches the allocation list, shows the current
 * and next patient with photos, enables action buttons by status, and sends mark and recall
 * requests. A pull-to-refresh, or autoRefresh from a tab tap, a timer tick or a successful mark,
 * runs dataReset and then requestData. On success requestData fills processingList and items, then
 * calls refreshInfoData and refreshInfoNumber to redraw panels, buttons and tab counters. The
 * actions take processingList[0] as the target when it exists and otherwise items[0].
 * isPassRefresh is shared with the timer so that a tick does not start a reload while requestData
 * is outstanding.
 */
package com.briravik.android.calling.biz.calling_manager

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.biz.eventcrf.SubjectEventsActivity
import com.briravik.android.calling.common.AlertUtils
import com.briravik.android.calling.common.CommonUtils
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.model.calling_manager.CallingListResponse
import com.briravik.android.calling.data.model.calling_manager.CallingManagerLocal
import com.briravik.android.calling.data.model.calling_manager.CallingManagerLocal.CallingManagerStatus
import com.briravik.android.calling.data.model.patient_info.PatientProcessResponse
import com.briravik.android.calling.data.request.CallingRequest
import com.briravik.android.calling.data.request.PatientRequest
import com.briravik.android.calling.ui.view.DrawableLeftCenterButton
import com.briravik.android.calling.ui.view.Topbar
import com.briravik.android.dialog.DialogUtils

import io.github.prototypez.savestate.core.annotation.AutoRestore
import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlin.concurrent.timerTask

import okhttp3.internal.toHexString

class CallingManagerActivity : BaseActivity() {
    /**
     * Last successful list response, kept only to count tab sizes in refreshInfoNumber; dataReset
     * does not clear it.
     */
    private var response: CallingListResponse? = null
    /**
     * Rows of the checked tab, passed to the adapter; the code mutates it in place and calls
     * notifyDataSetChanged rather than reassigning it.
     */
    private val items = ArrayList<CallingManagerLocal>()
    var adapter: CallingManagerAdapter? = null
    /**
     * Cancelled in onDestroy; after that neither this Timer nor timerTask can be scheduled again.
     */
    private var timer = Timer()
    /**
     * Written to and read from the bundle by the generated CallingManagerActivityAutoSaveState
     * helper in onSaveInstanceState and onCreate.
     */
    @AutoRestore
    var mId: String? = null
    @AutoRestore
    var mResourceName: String? = null
    @AutoRestore
    var processingList : MutableList<CallingListResponse.CallingListData.ResourceAllocationInfo> = mutableListOf()
    // Periodically reloads the list unless a request is already running
    private var timerTask: TimerTask = timerTask {
        // TimerTask runs on the Timer's background thread, so the view work is posted to the UI
        // thread.
        runOnUiThread {
            if (!isPassRefresh) {
                findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
            }
        }
    }
    /**
     * Reset to 0 on every successful load; in this class it is only read by the warning and edit
     * buttons.
     */
    var currentItemPosition: Int = 0
    /**
     * True while requestData's request is outstanding; the success, empty and error callbacks each
     * set it back to false.
     */
    var isPassRefresh: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The helper fills the annotated fields before super.onCreate; mId and mResourceName are
        // then overwritten from the intent, so only processingList keeps the restored value.
        if (savedInstanceState != null) CallingManagerActivityAutoSaveState.onRestoreInstanceState(this, savedInstanceState)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calling_manager)
        // A missing "id" extra becomes the string "0", so mId is never null after this line, which
        // requestData's mId!! relies on.
        mId = intent.getIntExtra("id", 0).toString()
        mResourceName = intent.getStringExtra("resourceName")

        findViewById<Topbar>(R.id.title_bar).run {
            // Inside run the receiver is the Topbar, so this findViewById searches only within the
            // title bar.
            findViewById<AppCompatTextView>(R.id.title).text = mResourceName
        }
        findViewById<Topbar>(R.id.title_bar).showBackButton()
        findViewById<Button>(R.id.btn_finish_and_next).setOnClickListener {
            // Sends status 57 for the current target; the tapped button is passed as containerView
            // so it is disabled when there is no target or the request fails.
            markProcess(57, null, it)
        }
        // Reads items[currentItemPosition]. When nothing is loaded, initBtnStatus keeps this button
        // disabled; with an empty tab the tap does nothing.
        findViewById<DrawableLeftCenterButton>(R.id.btn_warning).setOnClickListener { _ ->
            val target = items.getOrNull(currentItemPosition) ?: return@setOnClickListener
            // 弹窗操作
            showYesOrNoDialog("同号提示", "患者${target.name}", "手动标记", null,
                    Consumer {
                    // Runs only on confirm and uses the ids of the target captured when the button
                    // was tapped, so a reload while the dialog is open does not change which
                    // patient is marked.
                    WarningClickRequestUtil(contextMainLocal = this,
                            activity = this,
                            containerView = findViewById(R.id.layout_manager_most),
                            btnConfirm = findViewById(R.id.btn_finish_and_next),
                            patientSubjectId = target.subjectUUID,
                            patientName = target.name,
                            patientId = target.subjectReferenceId,
                            patientStudyId = target.studyId,
                            patientAllocationId = target.id)
                        .initStrategy()
                        .setBaseActivity(this)
                        .start()}, Consumer { }, 0, 0)
        }

        findViewById<Button>(R.id.btn_start).setOnClickListener {
            // Same path as the finish button but with status 55.
            markProcess(55, null, it)
        }
        findViewById<DrawableLeftCenterButton>(R.id.btn_passing).setOnClickListener {
            // Same path with status 60.
            markProcess(60, null, it)
        }
        findViewById<DrawableLeftCenterButton>(R.id.btn_edit_response).setOnClickListener {
            // Unlike the mark buttons, this reads items rather than processingList[0].
            val target = items.getOrNull(currentItemPosition) ?: return@setOnClickListener
            val intent = Intent(this, SubjectEventsActivity::class.java)
            intent.putExtra("subjectId", target.subjectUUID)
            intent.putExtra("studyId", target.studyId)
            startActivity(intent)
        }
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        adapter = CallingManagerAdapter(this, items)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // The order matters: requestData appends into items and processingList, so without
        // dataReset first every reload would duplicate rows.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            dataReset()
            requestData()
        }
        // Triggers the first load through the refresh listener above.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
        adapter?.notifyDataSetChanged()
        findViewById<DrawableLeftCenterButton>(R.id.btn_recalling).setOnClickListener {
            isPassRefresh = true

            var item: CallingManagerLocal
            // Same target choice as markProcess: the first processing allocation wins, otherwise
            // the first row of the tab.
            if (processingList.isEmpty()) {
                item = if (items.isEmpty()) {
                    findViewById<DrawableLeftCenterButton>(R.id.btn_passing).isEnabled = false
                    findViewById<Button>(R.id.btn_finish_and_next).isEnabled = false
                    findViewById<DrawableLeftCenterButton>(R.id.btn_warning).isEnabled = false
                    return@setOnClickListener
                } else items[0]
            } else {
                // Built from the raw allocation only to read its id for the request.
                item = createCallingManagerLocalByResourceAllocationInfo(processingList[0])
            }
            RequestEngineer.createService(OkAnyResponse::class.java, CallingRequest::class.java)
                    .call {
                        val mReq = CallingRequest.ReCallReqArgs()
                        mReq.resourceAllocationId = item.id
                        it.reCall(mReq)
                    }
                    .showLoadingDialog(this) { }
                    .setOnSuccess { }
                    .request()
            isPassRefresh = false
        }

        findViewById<CheckedTextView>(R.id.user_status_tab1).setOnClickListener {
            // Tapping the tab that is already checked returns early, so it does not trigger a
            // reload.
            if (findViewById<CheckedTextView>(R.id.user_status_tab1).isChecked) return@setOnClickListener
            findViewById<CheckedTextView>(R.id.user_status_tab1).isChecked = true
            // The checked tab gets no top padding and 12sp text, and the others get 3dp top
            // padding and 9sp text; the two other handlers below apply the same pattern to their
            // own tab.
            findViewById<CheckedTextView>(R.id.user_status_tab1).setPadding(0, 0, 0, 0)
            findViewById<CheckedTextView>(R.id.user_status_tab1).setTextSize(12f)

            findViewById<CheckedTextView>(R.id.user_status_tab2).isChecked = false
            findViewById<CheckedTextView>(R.id.user_status_tab2).setPadding(0, CommonUtils.dip2px(this, 3f), 0, 0)
            findViewById<CheckedTextView>(R.id.user_status_tab2).setTextSize(9f)

            findViewById<CheckedTextView>(R.id.user_status_tab3).isChecked = false
            findViewById<CheckedTextView>(R.id.user_status_tab3).setPadding(0, CommonUtils.dip2px(this, 3f), 0, 0)
            findViewById<CheckedTextView>(R.id.user_status_tab3).setTextSize(9f)
            // requestData reads which tab is checked, so this reload fills items from the newly
            // chosen list.
            findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
        }

        findViewById<CheckedTextView>(R.id.user_status_tab2).setOnClickListener {
            if (findViewById<CheckedTextView>(R.id.user_status_tab2).isChecked) return@setOnClickListener
            findViewById<CheckedTextView>(R.id.user_status_tab1).isChecked = false
            findViewById<CheckedTextView>(R.id.user_status_tab1).setPadding(0, CommonUtils.dip2px(this, 3f), 0, 0)
            findViewById<CheckedTextView>(R.id.user_status_tab1).setTextSize(9f)

            findViewById<CheckedTextView>(R.id.user_status_tab2).isChecked = true
            findViewById<CheckedTextView>(R.id.user_status_tab2).setPadding(0, 0, 0, 0)
            findViewById<CheckedTextView>(R.id.user_status_tab2).setTextSize(12f)

            findViewById<CheckedTextView>(R.id.user_status_tab3).isChecked = false
            findViewById<CheckedTextView>(R.id.user_status_tab3).setPadding(0, CommonUtils.dip2px(this, 3f), 0, 0)
            findViewById<CheckedTextView>(R.id.user_status_tab3).setTextSize(9f)
            // Reloads with the second tab's list.
            findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
        }

        findViewById<CheckedTextView>(R.id.user_status_tab3).setOnClickListener {
            if (findViewById<CheckedTextView>(R.id.user_status_tab3).isChecked) return@setOnClickListener
            findViewById<CheckedTextView>(R.id.user_status_tab1).isChecked = false
            findViewById<CheckedTextView>(R.id.user_status_tab1).setPadding(0, CommonUtils.dip2px(this, 3f), 0, 0)
            findViewById<CheckedTextView>(R.id.user_status_tab1).setTextSize(9f)

            findViewById<CheckedTextView>(R.id.user_status_tab2).isChecked = false
            findViewById<CheckedTextView>(R.id.user_status_tab2).setPadding(0, CommonUtils.dip2px(this, 3f), 0, 0)
            findViewById<CheckedTextView>(R.id.user_status_tab2).setTextSize(9f)

            findViewById<CheckedTextView>(R.id.user_status_tab3).isChecked = true
            findViewById<CheckedTextView>(R.id.user_status_tab3).setPadding(0, 0, 0, 0)
            findViewById<CheckedTextView>(R.id.user_status_tab3).setTextSize(12f)
            // Reloads with the third tab's list.
            findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
        }

        // Keeps every action button disabled until a load succeeds and refreshInfoData enables
        // them.
        initBtnStatus()
        // The first run is immediate and later runs are every 30,000 ms at a fixed rate; a run is
        // skipped while isPassRefresh is true.
        timer.scheduleAtFixedRate(timerTask, 0L, 30 * 1000L)
    }

    override fun onSaveInstanceState(out: Bundle) {
        CallingManagerActivityAutoSaveState.onSaveInstanceState(this, out)
        super.onSaveInstanceState(out)
    }

    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    /**
     * Builds a normal alert from AlertUtils with both buttons shown. A null or empty text and a 0
     * background id each keep the dialog's default. Each button first dismisses the dialog and
     * then passes it to its consumer. The dialog is returned after show() has been called.
     */
    fun showYesOrNoDialog(
            title: String,
            content: String,
            confirmText: String? = null,
            cancelText: String? = null,
            onConfirm: Consumer<SweetAlertDialog>,
            onCancel: Consumer<SweetAlertDialog>,
            confirmBtnBackgroundResId: Int = 0,
            cancelBtnBackgroundResId: Int = 0
    ): SweetAlertDialog? {
        val dialog = AlertUtils.showAlert(this, SweetAlertDialog.NORMAL_TYPE, title, content)
        return dialog.apply {
            with(this) {
                showCancelButton(true)
                if (confirmBtnBackgroundResId != 0) {
                    setConfirmBackground(confirmBtnBackgroundResId)
                }
                if (cancelBtnBackgroundResId != 0) {
                    setCancelBackground(cancelBtnBackgroundResId)
                }
                if (!TextUtils.isEmpty(confirmText)) {
                    setConfirmText(confirmText)
                }
                if (!TextUtils.isEmpty(cancelText)) {
                    setCancelText(cancelText)
                }
                setConfirmClickListener {
                    it.dismiss()
                    onConfirm.accept(it)
                }
                setCancelClickListener {
                    it.dismiss()
                    onCancel.accept(it)
                }
                show()
            }
        }
    }

    /**
     * Sends a status mark for the current target, or for allocationId when given; reason defaults to null. On success, autoRefresh
     * reloads everything. With no target, or on error, the refresh is closed as failed and each
     * passed view is disabled.
     */
    fun markProcess(status: Int, reason: String? = null, vararg containerView: View, allocationId: String? = null) {
        // Target choice: processingList[0] if present, else items[0]; with both empty nothing is
        // sent.
        val args = CallingRequest.MarkProcessReqArgs()
        var item: CallingManagerLocal
        if (processingList.isEmpty()) {
            item = if (items.isEmpty()) {
                // Closes a refresh that may be running as failed, so the spinner does not wait for
                // a reload that will never start.
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                containerView.forEach {
                    it.isEnabled = false
                }
                return
            } else items[0]
        } else item = createCallingManagerLocalByResourceAllocationInfo(processingList[0])
        // An explicit allocationId overrides the target's id, but a target must still exist. For
        // example, markProcess(60, null, button) with processingList empty and items [A, B] sends
        // A.id.
        args.resourceAllocationId = allocationId ?: item.id
        args.markProcessStatus = status
        args.markExceptionEndReason = reason
        RequestEngineer.createService(OkAnyResponse::class.java, CallingRequest::class.java)
                .call { it.markProcess(args) }
                .showLoadingDialog(this) { }
                .setOnSuccess {
                    // Reloads the whole screen through the refresh listener, which resets and
                    // refetches.
                    findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
                }
                .setOnError {
                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                    for (pl in containerView)
                        pl.isEnabled = false
                }
                .request()
    }

    /**
     * Fetches the list for mId. Whatever the outcome, it closes the refresh or load-more state and
     * clears isPassRefresh.
     */
    private fun requestData() {
        isPassRefresh = true
        RequestEngineer.createService(CallingListResponse::class.java, CallingRequest::class.java)
                .call { it.getCallingList(mId!!) }
                .showLoadingDialog(this) { }
                .setOnSuccess {
                    response = it

                    var itemList : MutableList<CallingListResponse.CallingListData.ResourceAllocationInfo> = mutableListOf()
                    currentItemPosition = 0

                    // The processing list is filled whichever tab is checked; refreshInfoData uses
                    // it for the current-patient panel.
                    processingList.addAll(it.mData?.processingResourceAllocationVO ?: arrayListOf())

                    // Only the checked tab's list becomes items; if no tab is checked, items stays
                    // empty.
                    if (findViewById<CheckedTextView>(R.id.user_status_tab1).isChecked) {
                        itemList.addAll(it.mData?.checkedInResourceAllocationVO ?: arrayListOf())
                    } else if (findViewById<CheckedTextView>(R.id.user_status_tab2).isChecked) {
                        itemList.addAll(it.mData?.skipedResourceAllocationVO ?: arrayListOf())
                    } else if (findViewById<CheckedTextView>(R.id.user_status_tab3).isChecked) {
                        itemList.addAll(it.mData?.completedResourceAllocationVO ?: arrayListOf())
                    }

                    // Converts each allocation in server order, so list position matches the
                    // server's ordering.
                    itemList.forEachIndexed { index, _ ->
                        val local = createCallingManagerLocalByResourceAllocationInfo(itemList[index])
                        items.add(local)
                    }

                    adapter?.notifyDataSetChanged()

                    // Panels are drawn first, then the tab counters from the stored response.
                    refreshInfoData()
                    refreshInfoNumber()

                    // Nothing is paged, so a load-more in progress is ended with no more data.
                    if (findViewById<SmartRefreshLayout>(R.id.srl)?.state == RefreshState.Loading) {
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
                    } else if (findViewById<SmartRefreshLayout>(R.id.srl)?.state == RefreshState.Refreshing)
                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()

                    isPassRefresh = false
                }
                .setOnEmpty { ->
                    if (findViewById<SmartRefreshLayout>(R.id.srl)?.state == RefreshState.Loading) {
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
                    } else if (findViewById<SmartRefreshLayout>(R.id.srl)?.state == RefreshState.Refreshing)
                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()

                    isPassRefresh = false
                }
                .setOnError {
                    if (findViewById<SmartRefreshLayout>(R.id.srl)?.state == RefreshState.Loading) {
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
                    } else if (findViewById<SmartRefreshLayout>(R.id.srl)?.state == RefreshState.Refreshing)
                        // A failed reload is closed as failed (false), unlike the success path.
                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)

                    isPassRefresh = false
                }
                .request()
    }

    /**
     * With processing entries, all buttons are enabled, then items[0] shows in the next panel if
     * it is waiting, and the current panel and final button state come from processingList[0],
     * since its refreshBtnState call runs last. Without processing entries: on the third tab
     * everything is disabled and cleared; with two or more rows, items[0] is current and items[1]
     * is next if waiting; with one row, the next panel keeps dataReset's "--"; with none,
     * initBtnStatus runs.
     */
    fun refreshInfoData() {
        if (processingList.size < 1) {
            initBtnStatus()
        } else {
            findViewById<DrawableLeftCenterButton>(R.id.btn_passing).isEnabled = true
            findViewById<Button>(R.id.btn_finish_and_next).isEnabled = true
            findViewById<Button>(R.id.btn_start).isEnabled = true
            findViewById<DrawableLeftCenterButton>(R.id.btn_warning).isEnabled = true
            findViewById<DrawableLeftCenterButton>(R.id.btn_edit_response).isEnabled = true
            findViewById<DrawableLeftCenterButton>(R.id.btn_recalling).isEnabled = true
        }
        if (processingList.size >= 1) {
            if (items.size >= 1) {
                val item = items[0]
                // This button state is overwritten by the refreshBtnState call for
                // processingList[0] below.
                refreshBtnState(item)
                if (item.status == CallingManagerStatus.STATUS_WAITING) {
                    // Kotlin's toString on a null value gives the text "null", so a missing short
                    // name or identifier shows as that word.
                    findViewById<TextView>(R.id.tv_next_name).text = item.name.toString()
                    findViewById<TextView>(R.id.tv_next_short_name).text = item.shortName.toString()
                    findViewById<TextView>(R.id.tv_next_identify).text = item.identity.toString()
                    val subjectReferenceId = item.subjectReferenceId
                    val nextFaceView = findViewById<SimpleDraweeView>(R.id.next_sdv)
                    refreshPatientFace(subjectReferenceId, nextFaceView)
                }
            }
            val item = processingList[0]
            val localItem = createCallingManagerLocalByResourceAllocationInfo(item)
            refreshBtnState(localItem)
            findViewById<TextView>(R.id.tv_name).text = localItem.name.toString()
            findViewById<TextView>(R.id.tv_short_name).text = localItem.shortName.toString()
            findViewById<TextView>(R.id.tv_identify).text = localItem.identity.toString()
            // Two decimals, e.g. 172.5f shows as "172.50cm"; a missing or unparseable height was
            // mapped to 0f and shows as "0.00cm".
            findViewById<TextView>(R.id.tv_height).text = "%.2fcm".format(localItem.height)
            findViewById<TextView>(R.id.tv_weight).text = "%.2fkg".format(localItem.weight)
            val subjectReferenceId = localItem.subjectReferenceId
            val faceView = findViewById<SimpleDraweeView>(R.id.sdv)
            refreshPatientFace(subjectReferenceId, faceView)
        } else {
            // On the third tab with nothing processing, the method returns before the panels are
            // filled, so they keep the "--" set by dataReset.
            if (findViewById<CheckedTextView>(R.id.user_status_tab3).isChecked) {
                findViewById<Button>(R.id.btn_start).isEnabled = false
                findViewById<DrawableLeftCenterButton>(R.id.btn_passing).isEnabled = false
                findViewById<DrawableLeftCenterButton>(R.id.btn_recalling).isEnabled = false
                findViewById<Button>(R.id.btn_finish_and_next).isEnabled = false
                findViewById<DrawableLeftCenterButton>(R.id.btn_edit_response).isEnabled = false
                findViewById<DrawableLeftCenterButton>(R.id.btn_warning).isEnabled = false
                findViewById<SimpleDraweeView>(R.id.sdv).setImageURI(null as String?)
                findViewById<SimpleDraweeView>(R.id.sdv).setOnClickListener(null)
                return
            }
            if (items.size > 1) {
                var item = items[0]
                refreshBtnState(item)
                findViewById<TextView>(R.id.tv_name).text = item.name.toString()
                findViewById<TextView>(R.id.tv_short_name).text = item.shortName.toString()
                findViewById<TextView>(R.id.tv_identify).text = item.identity.toString()
                findViewById<TextView>(R.id.tv_height).text = "%.2fcm".format(item.height)
                findViewById<TextView>(R.id.tv_weight).text = "%.2fkg".format(item.weight)
                val subjectReferenceId = item.subjectReferenceId
                val faceView = findViewById<SimpleDraweeView>(R.id.sdv)
                refreshPatientFace(subjectReferenceId, faceView)

                // The second row is shown as next only if its status is waiting; otherwise the
                // next panel keeps "--".
                item = items[1]
                if (item.status == CallingManagerStatus.STATUS_WAITING) {
                    findViewById<TextView>(R.id.tv_next_name).text = item.name.toString()
                    findViewById<TextView>(R.id.tv_next_short_name).text = item.shortName.toString()
                    findViewById<TextView>(R.id.tv_next_identify).text = item.identity.toString()
                    val subjectReferenceId = item.subjectReferenceId
                    val nextFaceView = findViewById<SimpleDraweeView>(R.id.next_sdv)
                    refreshPatientFace(subjectReferenceId, nextFaceView)
                }
            } else if (items.size == 1){
                val item = items[0]
                refreshBtnState(item)
                findViewById<TextView>(R.id.tv_name).text = item.name.toString()
                findViewById<TextView>(R.id.tv_short_name).text = item.shortName.toString()
                findViewById<TextView>(R.id.tv_identify).text = item.identity.toString()
                findViewById<TextView>(R.id.tv_height).text = "%.2fcm".format(item.height)
                findViewById<TextView>(R.id.tv_weight).text = "%.2fkg".format(item.weight)
                val subjectReferenceId = item.subjectReferenceId
                val faceView = findViewById<SimpleDraweeView>(R.id.sdv)
                refreshPatientFace(subjectReferenceId, faceView)
            } else {
                initBtnStatus()
            }

        }
    }

    /**
     * Disables all six action buttons and clears the main photo and its tap handler; the
     * next-patient photo is left as it was.
     */
    private fun initBtnStatus() {
        findViewById<Button>(R.id.btn_start).isEnabled = false
        findViewById<DrawableLeftCenterButton>(R.id.btn_passing).isEnabled = false
        findViewById<Button>(R.id.btn_finish_and_next).isEnabled = false
        findViewById<DrawableLeftCenterButton>(R.id.btn_warning).isEnabled = false
        findViewById<DrawableLeftCenterButton>(R.id.btn_recalling).isEnabled = false
        findViewById<DrawableLeftCenterButton>(R.id.btn_edit_response).isEnabled = false
        findViewById<SimpleDraweeView>(R.id.sdv).setImageURI(null as String?)
        findViewById<SimpleDraweeView>(R.id.sdv).setOnClickListener(null)
    }

    /**
     * Sets all six buttons from one status. For STATUS_PASSED everything is on except passing. For
     * STATUS_FINISHED only finish and edit are on. For STATUS_PROCESSING and STATUS_FINISH_ERROR
     * finish, edit and warning are on. Any other status turns every button on.
     */
    private fun refreshBtnState(localItem: CallingManagerLocal) {
        when (localItem.status) {
            CallingManagerStatus.STATUS_PASSED -> {
                findViewById<Button>(R.id.btn_start).isEnabled = true
                findViewById<DrawableLeftCenterButton>(R.id.btn_passing).isEnabled = false
                findViewById<Button>(R.id.btn_finish_and_next).isEnabled = true
                findViewById<DrawableLeftCenterButton>(R.id.btn_warning).isEnabled = true
                findViewById<DrawableLeftCenterButton>(R.id.btn_recalling).isEnabled = true
                findViewById<DrawableLeftCenterButton>(R.id.btn_edit_response).isEnabled = true
            }
            CallingManagerStatus.STATUS_FINISHED -> {
                findViewById<Button>(R.id.btn_start).isEnabled = false
                findViewById<DrawableLeftCenterButton>(R.id.btn_passing).isEnabled = false
                findViewById<Button>(R.id.btn_finish_and_next).isEnabled = true
                findViewById<DrawableLeftCenterButton>(R.id.btn_warning).isEnabled = false
                findViewById<DrawableLeftCenterButton>(R.id.btn_recalling).isEnabled = false
                findViewById<DrawableLeftCenterButton>(R.id.btn_edit_response).isEnabled = true
            }
            CallingManagerStatus.STATUS_PROCESSING, CallingManagerStatus.STATUS_FINISH_ERROR -> {
                findViewById<Button>(R.id.btn_start).isEnabled = false
                findViewById<DrawableLeftCenterButton>(R.id.btn_passing).isEnabled = false
                findViewById<DrawableLeftCenterButton>(R.id.btn_recalling).isEnabled = false
                findViewById<Button>(R.id.btn_finish_and_next).isEnabled = true
                findViewById<DrawableLeftCenterButton>(R.id.btn_edit_response).isEnabled = true
                findViewById<DrawableLeftCenterButton>(R.id.btn_warning).isEnabled = true
            }
            else -> {
                findViewById<DrawableLeftCenterButton>(R.id.btn_passing).isEnabled = true
                findViewById<Button>(R.id.btn_finish_and_next).isEnabled = true
                findViewById<DrawableLeftCenterButton>(R.id.btn_warning).isEnabled = true
                findViewById<DrawableLeftCenterButton>(R.id.btn_recalling).isEnabled = true
                findViewById<DrawableLeftCenterButton>(R.id.btn_edit_response).isEnabled = true
                findViewById<Button>(R.id.btn_start).isEnabled = true
            }
        }
    }

    /**
     * Flattens an allocation into the row model. patientId and subjectId both come from
     * item.subjectId, and remoteOrder and order both come from currentResourceOrdinal.
     */
    private fun createCallingManagerLocalByResourceAllocationInfo(
            item: CallingListResponse.CallingListData.ResourceAllocationInfo): CallingManagerLocal {
        val id = item.id
        val patientId = item.subjectId
        val subjectId = item.subjectId
        val studyId = item.studyId
        val order = item.currentResourceOrdinal
        val subjectVO = item.subjectVO
        // When subjectVO or its patientName is null, the row gets the fixed placeholder name.
        val name = subjectVO?.patientName ?: "未填写"
        val subjectUUID = subjectVO?.uuid
        val shortName = subjectVO?.patientNameShort
        val gender = subjectVO?.gender
        val age = subjectVO?.age
        val uniqueIdentifier = subjectVO?.uniqueIdentifier
        val status = item.appointmentProcessStatus
        // refreshPatientFace looks rows up by this string, so it has to match the value passed to
        // it.
        val subjectReferenceId = item.subjectReferenceId.toString()
        val weightMayNull = subjectVO?.weight
        // The weight text is parsed; "65.5" gives 65.5f, while null or non-numeric text gives 0f.
        // Height below works the same way.
        val weight = weightMayNull?.toFloatOrNull() ?: 0f
        val heightMayNull = subjectVO?.height
        val height = heightMayNull?.toFloatOrNull() ?: 0f
        return CallingManagerLocal(
                id = "$id",
                patientId = "$patientId",
                subjectReferenceId = subjectReferenceId,
                subjectId = "$subjectId",
                subjectUUID = subjectUUID,
                studyId = studyId,
                resourceId = item.resourceId.toString(),
                remoteOrder = order,
                order = item.currentResourceOrdinal,
                name = name,
                shortName = shortName,
                sex = gender,
                age = age,
                weight = weight,
                height = height,
                identity = uniqueIdentifier,
                status = status
        )
    }

    /**
     * patientId must be non-null. A photo URI loads the image and makes a tap open the head
     * picture dialog. Without one, a patient of gender "1" (男) in the lists gets the male icon as
     * background and anything else, including null, gets the female icon. An empty result clears image and tap; an error clears
     * only the tap.
     */
    private fun refreshPatientFace(patientId: String?, sdv: SimpleDraweeView) {
        // Runs without a loading dialog, so photo loading does not block the screen.
        RequestEngineer.createService(PatientProcessResponse::class.java, PatientRequest::class.java)
                .call { it.getPatientProcessInfo(patientId!!) }
                .hideLoadingDialog()
                .setOnSuccess {
                    it.data.run {
                        if (this?.attachmentVO?.downloadUrl != null) {
                            ChangePhotoURLUtil.init(this@CallingManagerActivity, this.attachmentVO?.downloadUrl, sdv, false)
                            sdv.setOnClickListener {
                                DialogUtils.showHeadPicDialog(this@CallingManagerActivity, this@CallingManagerActivity, sdv)
                            }
                        } else if ((processingList.map { p -> createCallingManagerLocalByResourceAllocationInfo(p) } + items).find { l -> l.subjectReferenceId == patientId }?.sex == "1") {
                            // The image is cleared so that the background icon set next is what
                            // shows.
                            sdv.setImageURI(null as Uri?)
                            sdv.setOnClickListener(null)
                            sdv.setBackgroundResource(R.drawable.ic_male_normal)
                        } else {
                            sdv.setImageURI(null as Uri?)
                            sdv.setOnClickListener(null)
                            sdv.setBackgroundResource(R.drawable.ic_female_normal)
                        }
                    }
                }
                .setOnEmpty { ->
                    sdv.setImageURI(null as Uri?)
                    sdv.setOnClickListener(null)
                }
                .setOnError {
                    // On error the previous image stays and only the tap is removed.
                    sdv.setOnClickListener(null)
                }.request()
    }

    /**
     * The first tab counts checked-in plus processing entries; for example, 4 checked in and 1
     * processing shows 5. Each tab's tag must be a format string that takes one integer, or the
     * cast or format fails. A null response shows 0 everywhere.
     */
    private fun refreshInfoNumber() {
        val passed = response?.mData?.skipedResourceAllocationVO?.size ?: 0
        val waiting = (response?.mData?.checkedInResourceAllocationVO?.size ?: 0) + (response?.mData?.processingResourceAllocationVO?.size ?: 0)
        val finished = response?.mData?.completedResourceAllocationVO?.size ?: 0

        findViewById<CheckedTextView>(R.id.user_status_tab1).text = String.format(findViewById<CheckedTextView>(R.id.user_status_tab1).tag as String, waiting)
        findViewById<CheckedTextView>(R.id.user_status_tab2).text = String.format(findViewById<CheckedTextView>(R.id.user_status_tab2).tag as String, passed)
        findViewById<CheckedTextView>(R.id.user_status_tab3).text = String.format(findViewById<CheckedTextView>(R.id.user_status_tab3).tag as String, finished)
    }

    /**
     * Clears both lists and resets the text panels and counters. The photos and response are left
     * for the next load to replace.
     */
    private fun dataReset() {
        items.clear()
        processingList.clear()
        adapter?.notifyDataSetChanged()
        findViewById<TextView>(R.id.tv_name).text = "--"
        findViewById<TextView>(R.id.tv_short_name).text = "--"
        findViewById<TextView>(R.id.tv_identify).text = "--"
        findViewById<TextView>(R.id.tv_height).text = "--"
        findViewById<TextView>(R.id.tv_weight).text = "--"
        findViewById<TextView>(R.id.tv_next_name).text = "--"
        findViewById<TextView>(R.id.tv_next_short_name).text = "--"
        findViewById<TextView>(R.id.tv_next_identify).text = "--"

        findViewById<CheckedTextView>(R.id.user_status_tab1).text = String.format(findViewById<CheckedTextView>(R.id.user_status_tab1).tag as String, 0)
        findViewById<CheckedTextView>(R.id.user_status_tab2).text = String.format(findViewById<CheckedTextView>(R.id.user_status_tab2).tag as String, 0)
        findViewById<CheckedTextView>(R.id.user_status_tab3).text = String.format(findViewById<CheckedTextView>(R.id.user_status_tab3).tag as String, 0)
    }

    /**
     * Unchecked exception carrying an optional message and cause.
     */
    class EmptyException(message: String? = null, cause: Throwable? = null) : RuntimeException(message, cause)

    /**
     * Appends 51 generated rows (i from 0 to 50) to items without notifying the adapter. Age falls
     * in 14 to 133, weight in 30 to 120, height in 140 to 220. Each identifier has 18 hex digits,
     * each from 0 to e.
     */
    private fun makeLocalData() {
        for (i in 0..50) {
            var sex = "未知"
            when ((Math.random() * 4).toInt()) {
                0 -> sex = "未知"
                1 -> sex = "男"
                2 -> sex = "女"
                9 -> sex = "未填写"
            }
            val age = (Math.random() * 120 + 14).toInt()
            val weight = (Math.random() * 90 + 30).toFloat()
            val height = (Math.random() * 80 + 140).toFloat()
            val uniqueIdentifier = StringBuilder()
            for (ii in 0..17) {
                // Math.random() * 15 truncates to 0..14, so each digit is one of 0 to e.
                uniqueIdentifier.append((Math.random() * 15).toInt().toHexString())
            }
            var status = 0
            var progress = (Math.random() * 4).toInt()
            when (progress) {
                0 -> status = CallingManagerStatus.STATUS_PASSED
                1 -> status = CallingManagerStatus.STATUS_WAITING
                2 -> status = CallingManagerStatus.STATUS_FINISHED
                3 -> status = CallingManagerStatus.STATUS_ERROR
                4 -> status = CallingManagerStatus.STATUS_NULL
                else -> status = CallingManagerStatus.STATUS_ERROR
            }
            val item = CallingManagerLocal(
                    id = "${i + 1}",
                    patientId = "",
                    subjectReferenceId = "",
                    subjectId = "",
                    subjectUUID = "",
                    studyId = 0,
                    resourceId = "",
                    remoteOrder = i + 1,
                    order = i + 1,
                    name = "测试${i + 1}",
                    shortName = "TEST${i + 1}",
                    sex = sex,
                    age = age,
                    weight = weight,
                    height = height,
                    identity = uniqueIdentifier.toString(),
                    status = status
            )
            items.add(item)
        }
    }

}
