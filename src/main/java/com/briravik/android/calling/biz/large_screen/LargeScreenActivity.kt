/*
 * Runs a kiosk-style display that lists resources with their current and waiting patients, and
 * speaks pending calls aloud with TextToSpeech. Every 5 seconds a timer checks whether the
 * in-memory call map has drained. If it has, it refreshes two things: requestData rebuilds the
 * resource rows for the RecyclerView and fills mResourceList, and refreshCallData reads that list
 * to fetch each resource's calls into mCallMap and queue them for speech. Utterance progress
 * callbacks drive a loop: playStart shows the call text, playFinish acknowledges the call to the
 * server, and callNext speaks the next entry in mCallMap until it is empty. A Home-key receiver
 * asks the user to make this app the default launcher whenever another launcher is the default.
 */
package com.briravik.android.calling.biz.large_screen

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.text.TextUtils
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageButton

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.tencent.bugly.beta.Beta
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.biz.login.LoginActivity
import com.briravik.android.calling.common.AlertUtils
import com.briravik.android.calling.common.LogUtils
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.common.UserInfoManager
import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.model.bases.BaseResourceAllocationInfo
import com.briravik.android.calling.data.model.calling_manager.CallResponse.CallItem
import com.briravik.android.calling.data.model.local.LargeScreenLocal
import com.briravik.android.calling.data.model.resources.ResourceClassResponse
import com.briravik.android.calling.data.model.resources.ResourceListResponse.ResourceItem
import com.briravik.android.calling.data.request.CallingRequest
import com.briravik.android.calling.data.request.ResourceRequest
import com.briravik.android.dialog.ConfirmDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class LargeScreenActivity : BaseActivity() {

    /**
     * Rows shown on screen. The adapter holds this same list instance, so requestData clears and
     * refills it in place and then calls notifyDataSetChanged.
     */
    private val mData = ArrayList<LargeScreenLocal>()
    private var adapter: LargeScreenAdapter? = null

    /**
     * For each resource that has any, the first processing allocation collected by requestData. It
     * is cleared at the start of each run.
     */
    private val mProcessingList = ArrayList<BaseResourceAllocationInfo>()
    /**
     * For each resource that has any, the first checked-in (waiting) allocation collected by
     * requestData. It is cleared at the start of each run.
     */
    private val mWaitList = ArrayList<BaseResourceAllocationInfo>()
    /**
     * Resources gathered by requestData. refreshCallData copies it inside a synchronized block and
     * uses the copy as the set of resource ids whose calls it fetches.
     */
    private val mResourceList = ArrayList<ResourceItem>()

    private var disposableCallList: Disposable? = null
    private var disposableData: Disposable? = null

    /**
     * Set while a refreshCallData stream is running, so that timer ticks cannot start an
     * overlapping run. It is cleared on completion, termination, success and error.
     */
    @Volatile
    private var isRequestCallListData = false

    /**
     * Set while requestData is running, so that a second request is ignored until the first one
     * succeeds or fails.
     */
    @Volatile
    private var isRequestData = false

    /**
     * Pending calls keyed by resourceId as a string. Each list keeps only calls with
     * broadcastStatus other than 2 and statusId 1. Entries are removed one by one by
     * removeCalledItem, and the timer refreshes only once the map is empty.
     */
    private val mCallMap = HashMap<String, MutableList<CallItem>>()
    /**
     * Counts failed server acknowledgements. A success resets it to 0; the drop path in playFinish
     * does not reset it.
     */
    private var lastCalledTime = 0
    /**
     * Utterance id of the last call whose finish was sent to the server. playFinish compares
     * against it to detect that the same call is being replayed after failures.
     */
    private var lastCalledId: String? = null

    /**
     * Utterance ids handed to TextToSpeech that are not yet settled. callNext waits while this
     * list is non-empty.
     */
    private val ttsListIds = ArrayList<String>()

    /**
     * Releases everything onCreate and initTextToSpeech set up: the receiver, the 5-second timer,
     * the speech engine and both Rx subscriptions.
     */
    override fun onDestroy() {
        unregisterReceiver(homeReceiver)
        timer.cancel()
        tts?.stop()
        tts?.shutdown()
        disposableCallList?.dispose()
        disposableData?.dispose()
        ttsListIds.clear()
        mCallMap.clear()
        super.onDestroy()
    }

    var tts: TextToSpeech? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_large_screen_v2)
        // Receives ACTION_CLOSE_SYSTEM_DIALOGS, which homeReceiver filters for the Home-key
        // reason.
        registerReceiver(homeReceiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(this@LargeScreenActivity)
            // Stores the adapter in the field as well, so requestData can notify it after
            // rebuilding mData.
            adapter =
                LargeScreenAdapter(this@LargeScreenActivity, mData).also { this@LargeScreenActivity.adapter = it }
        }
        // Also starts the polling timer, so call and resource refreshes begin here.
        setupSpeech()

        // A hidden maintenance menu. After the password is entered, it offers system settings, an
        // upgrade check or logout.
        findViewById<ImageButton>(R.id.ib_verify_engineer).setOnClickListener {
            val inputDialog = AlertUtils.showAlert(
                this@LargeScreenActivity,
                6,
                "身份验证",
                "请输入工程密码"
            )
            inputDialog.showCancelButton(true)
            inputDialog.setConfirmClickListener { sweetAlertDialog ->
                val inputPwd = inputDialog.text
                // Compares the input with a fixed constant. A wrong entry just closes the dialog
                // without any message.
                if (TextUtils.equals(inputPwd, "<ENGINEER_PASSWORD>")) {
                    // The listener is set before dismissWithAnimation, so the menu opens only once
                    // the password dialog has fully closed.
                    inputDialog.setOnDismissListener {
                        val items: Array<CharSequence> =
                            arrayOf<CharSequence>("系统设置", "自动更新", "重新登录")
                        val dialog = AlertDialog.Builder(this@LargeScreenActivity)
                            .setItems(items) { dialog, which ->
                                when (which) {
                                    0 -> {
                                        val intent = Intent(Settings.ACTION_APPLICATION_SETTINGS)
                                        this@LargeScreenActivity.startActivity(intent)
                                    }
                                    // Asks Beta for an upgrade check with the flags true and
                                    // false.
                                    1 -> Beta.checkUpgrade(true, false)
                                    2 -> confirmLogout()
                                }
                            }
                        dialog.show()
                    }
                    inputDialog.dismissWithAnimation()
                } else {
                    inputDialog.dismissWithAnimation()
                }
            }
            inputDialog.show()
        }
    }

    /**
     * Asks for confirmation, then logs the user out, opens LoginActivity and finishes this screen.
     * Cancel only closes the dialog.
     */
    fun confirmLogout() {
        val confirmDialog = ConfirmDialog(this, false) {}
        confirmDialog.setTitle("询问")
        confirmDialog.setContent("您真的要退出登录吗？")
        confirmDialog.setPositiveButton("确定", View.OnClickListener {
            UserInfoManager.get().logout()
            val intent = Intent(this, LoginActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
            finish()
        })
        confirmDialog.setNegativeButton("取消", View.OnClickListener { confirmDialog.dismiss() })
        confirmDialog.show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


    /**
     * Shows the success dialog as soon as initTextToSpeech returns without throwing. Engine
     * readiness is reported later and separately by the init listener. On an exception, it shows
     * the message together with the full stack trace, one frame per line.
     */
    private fun setupSpeech() {
        try {
            initTextToSpeech()
            val dialog = AlertUtils.showAlert(
                this@LargeScreenActivity,
                SweetAlertDialog.SUCCESS_TYPE,
                "恭喜",
                "初始化语音模块成功"
            )
            dialog.show()
            // The success dialog closes itself after 1500 ms.
            postDelayed({ dialog.dismissWithAnimation() }, 1500)
        } catch (e: Exception) {
            val stringBuilder = StringBuilder()
            for (stackTraceElement in e.stackTrace) {
                stringBuilder.append(stackTraceElement).append("\n")
            }
            val dialog = AlertUtils.showAlert(
                this@LargeScreenActivity,
                SweetAlertDialog.ERROR_TYPE,
                "错误",
                "初始化语音模块失败，原因为：\n" + e.message + "\nStackTrace为：\n" + stringBuilder.toString()
            )
            dialog.show()
        }
    }

    private var initListener: TextToSpeech.OnInitListener? = null
    /**
     * Runs on the Timer thread every 5000 ms. It refreshes only when mCallMap is empty, so new
     * calls are fetched only after the current batch has been spoken and removed. The work is
     * posted back, because both refresh methods touch views and fields used by the UI.
     */
    private val timerTask =
        object : TimerTask() {
            override fun run() {
                if (mCallMap.isEmpty()) {
                    this@LargeScreenActivity.post {
                        refreshCallData()
                        requestData()
                    }
                }
            }
        }
    private val timer = Timer()
    /**
     * Builds the init listener once and creates the engine only if tts is null. It then schedules
     * timerTask with no initial delay and a 5000 ms period.
     */
    private fun initTextToSpeech() {
        if (initListener == null) {
            initListener = TextToSpeech.OnInitListener setInitListener@{ status ->
                if (status != TextToSpeech.SUCCESS) {
                    val dialog = AlertUtils.showAlert(
                        this@LargeScreenActivity,
                        SweetAlertDialog.ERROR_TYPE,
                        "调试信息",
                        "初始化语音模块失败"
                    )
                    dialog.show()
                    return@setInitListener
                }
                // Only an exact LANG_AVAILABLE result is accepted. Any other value, or a null tts,
                // shows the error and returns before the progress listener is attached.
                val result = tts?.setLanguage(Locale.CHINESE)
                if (result == null || result != TextToSpeech.LANG_AVAILABLE) {
                    val dialog = AlertUtils.showAlert(
                        this@LargeScreenActivity,
                        SweetAlertDialog.ERROR_TYPE,
                        "调试信息",
                        "不存在中文语音功能"
                    )
                    dialog.show()
                    return@setInitListener
                }
                // Progress callbacks arrive off the main thread, so each one is posted before
                // reaching playStart or playFinish. onError is treated the same as onDone.
                tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onStart(utteranceId: String?) {
                        this@LargeScreenActivity.post { playStart(utteranceId) }
                    }

                    override fun onError(utteranceId: String?) {
                        this@LargeScreenActivity.post { playFinish(utteranceId) }
                    }

                    override fun onDone(utteranceId: String?) {
                        this@LargeScreenActivity.post { playFinish(utteranceId) }
                    }
                })
                // Fetches calls as soon as the engine is ready, instead of waiting for the next
                // timer tick.
                this@LargeScreenActivity.refreshCallData()
            }
        }
        // TextToSpeech initialises asynchronously and reports to initListener. A speech rate of
        // 0.5 is half the normal rate.
        if (tts == null) {
            tts = TextToSpeech(this, initListener)
            // 设置语速
            tts?.setSpeechRate(0.5f)
        }

        timer.scheduleAtFixedRate(timerTask, 0L, 5000L)
    }


    /**
     * Parses the utterance id, which has the form resourceAllocationId-resourceId-callingId. It
     * then shows the calling banner and sets its text to the words of the matching call in
     * mCallMap. A malformed id throws inside the try block and is only logged.
     */
    fun playStart(utteranceId: String?) {
        utteranceId ?: return
        try {
            val split = utteranceId.split("-")
            val resourceAllocationId = split[0]
            val resourceId = split[1]
            val callingId = split[2]
            this@LargeScreenActivity.post {
                findViewById<CheckedTextView>(R.id.tv_notify_tips_content_calling).visibility =
                    View.VISIBLE
            }
            // Compares call ids as strings. For example, for id 12-5-301 it looks in mCallMap for
            // key 5 and an item whose id is 301. If nothing matches, the banner is shown with its
            // previous text.
            mCallMap[resourceId]?.forEach {
                if (TextUtils.equals("${it.id}", callingId)) {
                    this@LargeScreenActivity.post {
                        // play start
                        findViewById<CheckedTextView>(R.id.tv_notify_tips_content_calling).text =
                            it.words
                    }
                    return
                }
            }
        } catch (e: Exception) {
            LogUtils.w(e)
        }
    }

    /**
     * Runs when an utterance finishes or fails. It either acknowledges the call to the server or,
     * after repeated failures, drops the call locally.
     */
    fun playFinish(utteranceId: String?) {
        utteranceId ?: return
        try {
            // utteranceId 格式：resourceAllocationId-resourceId-callingId
            val split = utteranceId.split("-")
            val resourceAllocationId = split[0]
            val resourceId = split[1]
            val callingId = split[2]
            // Drop path. For example, if acknowledgements for id 12-5-301 fail three times,
            // lastCalledTime reaches 3 and the call is replayed by callNext each time. On the
            // fourth finish the call is removed without contacting the server.
            if (TextUtils.equals(utteranceId, lastCalledId) && lastCalledTime >= 3) {
                ttsListIds.remove(utteranceId)
                removeCalledItem(resourceId, callingId)
                callNext()
                return
            }
            this@LargeScreenActivity.post {
                findViewById<CheckedTextView>(R.id.tv_notify_tips_content_calling).visibility =
                    View.GONE
            }
            // Must be recorded before the request, so that a replay of the same call after an
            // error is recognised by the check above.
            lastCalledId = utteranceId
            // send signals to server
            sendCalledSignToServer(resourceId, callingId, utteranceId)
        } catch (e: Exception) {
            LogUtils.w(e)
        }
    }

    /**
     * Reports that a call has been spoken. Both outcomes clear the utterance from ttsListIds, so
     * that callNext can proceed.
     */
    private fun sendCalledSignToServer(resourceId: String, callingId: String, utteranceId: String) {
        RequestEngineer
            .createService(
                OkAnyResponse::class.java,
                CallingRequest::class.java
            )
            .call { it.calledApply(resourceId, callingId) }
            .hideLoadingDialog()     // Not display loading progress dialog.
            .setOnSuccess {
                // On success the call leaves mCallMap, so callNext moves on to the next call.
                ttsListIds.remove(utteranceId)
                removeCalledItem(resourceId, callingId)
                lastCalledTime = 0
                callNext()
            }
            .setOnError {
                // On error the call stays in mCallMap, so callNext speaks it again and the failure
                // count grows.
                ttsListIds.remove(utteranceId)
                lastCalledTime++
                callNext()
            }
            .request()
    }

    /**
     * Speaks one pending call at a time. It retries every 2000 ms while the engine is speaking or
     * ttsListIds is non-empty. It stops when mCallMap is empty.
     */
    private fun callNext() {
        if (tts?.isSpeaking == true) {
            postDelayed({ callNext() }, 2000)
            return
        }
        // 队列中还有未完成的播报，稍后再试
        if (ttsListIds.isNotEmpty()) {
            postDelayed({ callNext() }, 2000)
            return
        }
        if (mCallMap.isEmpty()) return
        // Takes the first item of the first key in HashMap iteration order, so the order across
        // resources is not the order of insertion.
        val item = mCallMap[mCallMap.keys.first()]?.firstOrNull()
        if (item == null) {
            // An empty list is removed so that the next try moves on to another key.
            mCallMap.remove(mCallMap.keys.first())
            postDelayed({ callNext() }, 2000)
            return
        }
        // Builds the same resourceAllocationId-resourceId-callingId id that playStart and
        // playFinish split on "-", for example 12-5-301.
        val utteranceId = String.format(
            "%d-%d-%d",
            item.resourceAllocationId,
            item.resourceId,
            item.id
        )
        ttsListIds.add(utteranceId)
        // The id is added before the delayed speak, so a callNext that runs in the meantime sees
        // it and waits.
        postDelayed({ tts?.speak(item.words, TextToSpeech.QUEUE_ADD, null, utteranceId) }, 2000)
    }

    /**
     * Removes one call with the given id, scanning from the end of the list. It drops the resource
     * key once the list is empty. An unknown resourceId is ignored.
     */
    private fun removeCalledItem(resourceId: String, callingId: String) {
        val callItems = mCallMap[resourceId] ?: return
        if (callItems.isEmpty()) {
            mCallMap.remove(resourceId)
            return
        }
        for (k in callItems.size - 1 downTo 0) {
            if (TextUtils.equals("${callItems[k].id}", callingId)) {
                callItems.removeAt(k)
                break
            }
        }
        if (callItems.isEmpty()) {
            mCallMap.remove(resourceId)
        }
    }

    /**
     * Streams each resource id through a call-list request, caches the speakable calls per
     * resource in mCallMap, and speaks those calls while the engine is idle. concatMapDelayError
     * runs the requests one after another, and a failing resource only surfaces as an error once
     * the others have finished.
     */
    fun refreshCallData() {
        if (isRequestCallListData) return
        isRequestCallListData = true
        val retrofit = RequestEngineer.getRetrofit("https://rcs.console.calling.example/api/rcs/")
        val request = retrofit.create(CallingRequest::class.java)
        // Disposes any earlier stream that is still running before a new one replaces it.
        if (disposableCallList != null && !disposableCallList!!.isDisposed) {
            disposableCallList?.dispose()
        }
        // The copy is taken under the same lock that requestData uses when appending. Until
        // requestData has filled mResourceList, the stream has nothing to fetch.
        val resourceList = synchronized(mResourceList) { ArrayList<ResourceItem>().apply { addAll(mResourceList) } }
        /**
         * 1. 将资源列表转为 Observable
         * 2. 请求 calling/subject/call/list
         * 3. 过滤空数据
         * 4. 取出每个资源的呼叫列表
         * 5. 将呼叫列表保存在 HashMap 中，并拆成独立的呼叫
         * 6. 过滤播报状态为 2 的呼叫
         * 7. 只保留状态为 1 的呼叫
         * 8. 在主线程中播报
         */
        disposableCallList = Observable
            .fromIterable(resourceList)
            .map {
                LogUtils.i("=======STEP 1========", 2020082000)
                "${it.id}"
            }
            .concatMapDelayError {
                LogUtils.i("=======STEP 2: Request calling/subject/call/list========", 2020082000)
                request.getCallList(it)
            }
            .filter {
                LogUtils.i("=======STEP 3: Filter calling/subject/call/list Null Data========", 2020082000)
                !it.isEmpty()
            }
            .map {
                LogUtils.i("=======STEP 4: Get calling/subject/call/list Data========", 2020082000)
                it.data
            }
            .concatMapDelayError {
                LogUtils.i("=======STEP 5: Save every resource Call list And each every call========", 2020082000)
                // Applies the same rule as steps 6 and 7. A resource with no speakable calls gets
                // no map entry.
                val calls = it.filter { call -> call.broadcastStatus != 2 && call.statusId == 1 }.toMutableList()
                if (calls.isNotEmpty()) {
                    // The key comes from the first raw item of the response. The map is written
                    // through post, so the main thread does the writes.
                    val key = "${it[0].resourceId}"
                    this@LargeScreenActivity.post { mCallMap[key] = calls }
                }
                // Passes on every item unfiltered. The filters below then select the same calls
                // for immediate speaking.
                Observable.fromIterable(it)
            }
            .filter {
                LogUtils.i("=======STEP 6: Filter every call by broadcastStatus========", 2020082000)
                it.broadcastStatus != 2
            }
            .filter {
                LogUtils.i("=======STEP 7: Filter every call by status========", 2020082000)
                it.statusId == 1
            }
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtils.i("=======STEP 8: Start call========", 2020082000)
                // Queues speech only when the engine is idle. Several calls can still be queued in
                // one pass, because speak returns before playback starts.
                if (tts?.isSpeaking != true) {
                    val utteranceId = String.format(
                        "%d-%d-%d",
                        it.resourceAllocationId,
                        it.resourceId,
                        it.id
                    )
                    tts?.speak(it.words, TextToSpeech.QUEUE_ADD, null, utteranceId)
                    ttsListIds.add(utteranceId)
                }
            }
            .doOnComplete {
                isRequestCallListData = false
            }
            .doOnTerminate {
                isRequestCallListData = false
            }
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                isRequestCallListData = false
            }, {
                LogUtils.w(it, 2020082000)
                isRequestCallListData = false
            })
    }

    /**
     * Fetches resource classes, then each class's resources, then each resource's calling state.
     * It then rebuilds mData with one row per resource. flatMap runs the inner requests
     * concurrently, so mProcessingList and mWaitList collect results in the order the responses
     * arrive.
     */
    fun requestData() {
        if (isRequestData) return
        isRequestData = true
        val retrofit = RequestEngineer.getRetrofit("https://rcs.console.calling.example/api/rcs/")
        val request = retrofit.create(ResourceRequest::class.java)
        val callingRequest = retrofit.create(CallingRequest::class.java)
        val observable = request.getResourceClass()
        // Clearing here means mResourceList is empty until this run adds resources, so a
        // refreshCallData during that time fetches nothing.
        mResourceList.clear()
        mProcessingList.clear()
        mWaitList.clear()
        if (disposableData != null && !disposableData!!.isDisposed) {
            disposableData?.dispose()
        }
        disposableData = observable
            .filter {
                return@filter !it.isEmpty()
            }
            .flatMap {
                Observable.fromIterable(it.data ?: ArrayList<ResourceClassResponse.ResourceClassItem>())
            }
            .flatMap {
                request.getResourceList("${it.id}")
            }
            .filter {
                return@filter !it.isEmpty()
            }
            .flatMap {
                // Appends under the lock that refreshCallData uses to copy the list. A null data
                // field contributes nothing.
                synchronized(mResourceList) { mResourceList.addAll(it.data ?: ArrayList<ResourceItem>()) }
                Observable.fromIterable(it.data ?: ArrayList<ResourceItem>())
            }
            .flatMap {
                callingRequest.getCallingList("${it.id}")
            }
            .filter {
                return@filter !it.isEmpty()
            }
            .map {
                // Keeps only the first entry of each list per resource. Empty or null lists add
                // nothing.
                it.mData?.processingResourceAllocationVO?.let { processingList ->
                    if (processingList.isEmpty()) return@let
                    mProcessingList.add(processingList[0])
                }
                it.mData?.checkedInResourceAllocationVO?.let { waitingList ->
                    if (waitingList.isEmpty()) return@let
                    mWaitList.add(waitingList[0])
                }
                return@map it
            }
            .doOnComplete {
                isRequestData = false
            }
            .doOnTerminate {
                isRequestData = false
            }
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // For each resource, the row gets the name of the first processing allocation with
                // a matching resourceId. It also gets the names of all matching waiting
                // allocations. A missing subject or name shows as 待填写, and a missing resource name
                // shows as an empty string.
                mData.clear()
                for (item in mResourceList) {
                    var tempProcessingName = ""
                    val tempWaitList = ArrayList<String>()
                    imitate@ for (i in mProcessingList) {
                        if (item.id == i.resourceId) {
                            tempProcessingName = i.subjectVO?.patientName ?: "待填写"
                            break@imitate
                        }
                    }
                    imitate@ for (i in mWaitList) {
                        if (item.id == i.resourceId) {
                            tempWaitList.add(i.subjectVO?.patientName ?: "待填写")
                        }
                    }
                    mData.add(
                        LargeScreenLocal(
                            item.name ?: "",
                            tempProcessingName,
                            tempWaitList
                        )
                    )
                }
                // Runs on the main thread because of observeOn, so the adapter sees mData fully
                // rebuilt.
                adapter?.notifyDataSetChanged()
                isRequestData = false
                disposableData = null
            }, {
                LogUtils.w(it)
                isRequestData = false
                disposableData = null
            })
    }

    // 监听Home键
    private val homeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // 系统Home键常量
        val SYS_KEY = "reason"
        val SYS_HOME_KEY = "homekey"

        // Acts only on the Home-key reason of ACTION_CLOSE_SYSTEM_DIALOGS. If this app is not the
        // default home, it starts the default-launcher flow.
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            if (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, action)) {
                // 根据广播参数获取具体Home键动作
                val reason = intent.getStringExtra(SYS_KEY)
                if (reason != null && TextUtils.equals(reason, SYS_HOME_KEY)) {
                    // Home键监听
                    LogUtils.i("home键监听")
                    // Used only for the log line below.
                    val currentHome = getHomeLauncher()
                    LogUtils.i("currentHome=$currentHome")
                    if (isDefaultHome()) return
                    setDefaultLauncher()
                }
            }
        }
    }

    /**
     * Tries to open a home chooser so the user can pick this app. It tries the system resolver
     * activity first, then a vendor resolver, then a preferred-settings screen. If none of those
     * is available, it opens the application settings list.
     */
    private fun setDefaultLauncher() {
        var intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = ComponentName("android", "com.android.internal.app.ResolverActivity")
        // resolveActivity returns null when no installed activity matches the explicit component.
        if (intent.resolveActivity(packageManager) == null) {
            intent.component = ComponentName(
                "com.huawei.android.internal.app",
                "com.huawei.android.internal.app.HwResolverActivity"
            )
        }

        if (intent.resolveActivity(packageManager) == null) {
            // Returns when the settings screen starts. Otherwise the intent is still unresolvable,
            // so the next check replaces it.
            if (startHuaweiSettingActOfDefLauncher()) return
        }

        if (intent.resolveActivity(packageManager) == null) {
            intent = Intent(Settings.ACTION_APPLICATION_SETTINGS)
        }
        try {
            // A failure to start is only logged.
            startActivity(intent)
        } catch (e: Exception) {
            LogUtils.w(e)
        }
    }

    /**
     * Resolves the home intent with MATCH_DEFAULT_ONLY. It is true only when the chosen default
     * activity belongs to this package. If no default is set, it is false.
     */
    fun isDefaultHome(): Boolean {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        val pm = packageManager
        val resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return packageName == resolveInfo?.activityInfo?.packageName
    }

    /**
     * Opens the settings activity for preferred apps, with extras naming this package and this
     * activity as the home handler. It returns false if starting the activity throws.
     */
    private fun startHuaweiSettingActOfDefLauncher(): Boolean {
        val homeIntentFilter = IntentFilter()
        homeIntentFilter.addAction("android.intent.action.MAIN")
        homeIntentFilter.addCategory("android.intent.category.HOME")
        val homeIntent = Intent(homeIntentFilter.getAction(0))
        homeIntent.addCategory(homeIntentFilter.getCategory(0))
        val preferredHomeSettingsIntent = Intent()
        preferredHomeSettingsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        preferredHomeSettingsIntent.setClassName(
            "com.android.settings",
            "com.android.settings.Settings\$PreferredSettingsActivity"
        )
        preferredHomeSettingsIntent.putExtra("preferred_app_package_name", packageName)
        preferredHomeSettingsIntent.putExtra(
            "preferred_app_class_name",
            LargeScreenActivity::class.java.name
        )
        preferredHomeSettingsIntent.putExtra("is_user_confirmed", true)
        preferredHomeSettingsIntent.putExtra("preferred_app_intent", homeIntent)
        preferredHomeSettingsIntent.putExtra("preferred_app_intent_filter", homeIntentFilter)
        preferredHomeSettingsIntent.putExtra("preferred_app_label", "默认桌面设置")
        try {
            startActivity(preferredHomeSettingsIntent)
        } catch (e: Exception) {
            return false
        }

        return true
    }


    /**
     * Returns the package of the activity that currently resolves the home intent, or null if none
     * resolves.
     */
    private fun getHomeLauncher(): String? {
        val _pm = packageManager
        val _intent = Intent(Intent.ACTION_MAIN)
        _intent.addCategory(Intent.CATEGORY_HOME)
        val _info = _pm.resolveActivity(_intent, 0)
        return _info?.activityInfo?.packageName
    }
}
