/*
 * Shows a patient list for check-in, loaded from the server into a pull-to-refresh RecyclerView,
 * and checks a patient in by taking a photo, uploading it and sending the returned id with the
 * patient's id. A refresh clears both row lists and calls requestData, which fills localData.mData
 * (the list the adapter shows) and then copies it into allLocalDataList. Two spinners only store
 * their selected positions, and the status position is sent with the request. The check-in flow
 * runs in order: takeAPatientPhoto stores the patient id and button, permissions are checked, the
 * Matisse picker answers through onActivityResult, photoResultCallBack uploads the file, and
 * signUp posts the check-in and starts a new refresh.
 */
package com.briravik.android.calling.biz.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.SimpleAdapter

import androidx.core.content.PermissionChecker

import cn.pedant.SweetAlert.SweetAlertDialog

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.common.AlertUtils
import com.briravik.android.calling.common.CallingApplication
import com.briravik.android.calling.common.CommonUtils
import com.briravik.android.calling.common.CustomPicassoEngine
import com.briravik.android.calling.common.FileUploadRequestBody
import com.briravik.android.calling.common.LogUtils
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.common.UploadProgressListener
import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.model.bases.BaseResourceAllocationInfo
import com.briravik.android.calling.data.model.bases.BaseSubjectVO
import com.briravik.android.calling.data.model.local.PatientListLocal
import com.briravik.android.calling.data.model.patient_info.UploadFileResponse
import com.briravik.android.calling.data.model.patient_list.PatientListResponse
import com.briravik.android.calling.data.request.PatientRequest
import com.briravik.android.calling.ui.view.DrawableLeftCenterButton

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import java.io.File

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.internal.toHexString

/**
 * Shared state links the steps: signPatientId and lastSignBtnView are set before the picker opens
 * and read after it returns, so a second check-in started before the first finishes overwrites
 * them.
 */
class PatientManagerActivity : BaseActivity() {

    /**
     * Stays null until onCreate; every notify call goes through ?. so calls made before then do
     * nothing.
     */
    var adapter: PatientManagerAdapter? = null
    /**
     * The adapter is built over localData.mData itself, so every change is made in place with
     * clear and addAll and followed by notifyDataSetChanged; reassigning the list would detach it
     * from the adapter.
     */
    val localData: PatientListLocal = PatientListLocal()
    /**
     * Backs the class spinner; each map has one "value" key, the only key the SimpleAdapter binds
     * to text1, and position 0 is the "all" entry.
     */
    val classData: ArrayList<Map<String, String>> = ArrayList()
    val statusData: ArrayList<Map<String, String>> = ArrayList()
    /**
     * Set by takeAPatientPhoto and read by signUp once the upload finishes; signUp does nothing
     * while it is null or empty.
     */
    var signPatientId: String? = null
    var lastSignBtnView: View? = null
    /**
     * Unfiltered copy of the rows from the last load, which searchByLocal filters back into
     * localData.mData.
     */
    val allLocalDataList: ArrayList<PatientListLocal.PatientListLocalItem> = ArrayList()
    /**
     * Both positions follow the spinners' listeners; 0 means no filter for that spinner.
     */
    var classDataSelectedPosition: Int = 0
    var statusDataSelectedPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The bottom bar button for this screen is marked active and disabled, so tapping it here
        // does nothing.
        bottom_bar.findViewById<DrawableLeftCenterButton>(R.id.patient_manager2_btn).isActivated = true
        bottom_bar.findViewById<DrawableLeftCenterButton>(R.id.patient_manager2_btn).isEnabled = false

        adapter = PatientManagerAdapter(this, localData.mData)
        rv.adapter = adapter

        // The first load starts 1500 ms after creation through autoRefresh, which fires the
        // refresh listener below rather than calling requestData directly.
        CallingApplication.handler.postDelayed({
            srl.autoRefresh()
        }, 1500L)

        // Both lists are cleared before the request because requestData appends to localData.mData
        // and then copies the whole list into allLocalDataList; without the clear, rows of the
        // last load would show twice.
        srl.setOnRefreshListener {
            allLocalDataList.clear()
            localData.mData.clear()
            adapter?.notifyDataSetChanged()
            requestData(srl = srl)
        }

        s_class.adapter = SimpleAdapter(this,
                classData,
                R.layout.layout_item_spinner_1line,
                arrayOf("value"),
                intArrayOf(android.R.id.text1))
        s_status.adapter = SimpleAdapter(this,
                statusData,
                R.layout.layout_item_spinner_1line,
                arrayOf("value"),
                intArrayOf(android.R.id.text1))

        // Adds the "all" entry, which becomes position 0 of the class spinner.
        HashMap<String, String>().run {
            put("value", "全部")
            classData.add(this)
        }

        (s_class.adapter as SimpleAdapter).notifyDataSetChanged()

        // Must run before the setSelection calls so the status spinner has entries 0, 1 and 2, the
        // positions requestData and searchByLocal map to check-in states.
        initStatusSpinner()

        s_class.setSelection(0)
        s_status.setSelection(0)

        // The listeners only store the position; nothing reloads until the search button is
        // pressed.
        s_class.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                classDataSelectedPosition = 0
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                classDataSelectedPosition = position
            }
        }

        s_status.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                statusDataSelectedPosition = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                statusDataSelectedPosition = 0
            }
        }

        // Search reloads from the server instead of filtering locally, so the status position
        // reaches the request.
        btn_search.setOnClickListener {
            search()
        }
    }

    private fun search() {
        srl.autoRefresh()
    }

    /**
     * Filters allLocalDataList into the shown list, first by class and then by status, and returns
     * true only when both spinners are on "all" and every row is shown. Example: class position 3
     * keeps rows whose nextChecker equals classData[3]["value"] exactly, and status position 2
     * then keeps those with signUpStatus 1.
     */
    private fun searchByLocal(): Boolean {
        if (classDataSelectedPosition == 0 && statusDataSelectedPosition == 0) {
            localData.mData.clear()
            localData.mData.addAll(allLocalDataList)
            adapter?.notifyDataSetChanged()
            return true
        }

        val classFilterResult: ArrayList<PatientListLocal.PatientListLocalItem> = ArrayList()
        // Read before the position check, so the position must be inside classData even when it is
        // 0.
        val present: Map<String, String> = classData[classDataSelectedPosition]
        if (classDataSelectedPosition == 0) {
            classFilterResult.addAll(allLocalDataList)
        } else {
            val name: String? = present["value"]
            for ((index, localData) in allLocalDataList.withIndex()) {
                if (TextUtils.equals(localData.nextChecker, name)) {
                    classFilterResult.add(localData)
                }
            }
        }

        val statusFilterResult: ArrayList<PatientListLocal.PatientListLocalItem> = ArrayList()
        if (statusDataSelectedPosition == 0) {
            statusFilterResult.addAll(classFilterResult)
        } else {
            val tempStatus: Map<String, String> = statusData[statusDataSelectedPosition]
            // Status positions map to signUpStatus values: 1 gives 0 and 2 gives 1, the same
            // mapping requestData sends as checkInStatus.
            val status: Int = when(statusDataSelectedPosition) {
                1 -> 0
                2 -> 1
                else -> 0
            }
            for ((index, localData) in classFilterResult.withIndex()) {
                if (localData.signUpStatus == status) {
                    statusFilterResult.add(localData)
                }
            }
        }

        // Replaces the shown rows in place so the adapter keeps the same list.
        localData.mData.clear()
        localData.mData.addAll(statusFilterResult)
        adapter?.notifyDataSetChanged()
        return false
    }

    /**
     * Loads the patient list and appends one row per patient to localData.mData, then copies the
     * rows into allLocalDataList. Whatever the outcome, the refresh layout in srl is finished: a
     * finished load-more is marked as having no more data, and a refresh that ends in an error is
     * finished as failed.
     */
    private fun requestData(srl: SmartRefreshLayout? = null) {
        var dialog: SweetAlertDialog? = null
        RequestEngineer.createService(PatientListResponse::class.java, PatientRequest::class.java)
                .call(Function<PatientRequest, Observable<PatientListResponse>> {
                    val reqArgs: PatientRequest.PatientListReqArgs = PatientRequest.PatientListReqArgs()
                    // Status position 0 sends no filter, 1 sends 0 and 2 sends 1; the class
                    // selection is not part of the request.
                    reqArgs.checkInStatus = when(statusDataSelectedPosition) {
                        0 -> null
                        1 -> 0
                        2 -> 1
                        else -> null
                    }
                    it.getPatientList(arg = reqArgs)
                })
                .showLoadingDialog(this) { }
                .setOnSuccess(Consumer {
                    // A null data list is walked as an empty list, so the success handler then
                    // adds no rows.
                    for ((contentIndex, contentItem) in it.data?.withIndex() ?: ArrayList()) {
                        var resources: ArrayList<PatientListResponse.PatientListData.ResourceAllocationInfo>? = contentItem.resourceAllocations
                        val allProjectName: StringBuilder = StringBuilder()
                        // A patient's row is added at his last resource allocation, so a patient
                        // with no allocations produces no row. Its nextChecker holds the names of
                        // all his resources joined by "、": for resources A and B, "A、B".
                        for ((index, item) in resources?.withIndex() ?: ArrayList()) {
                            val patientInfo: BaseSubjectVO? = item.subjectVO
                            val projectInfo: BaseResourceAllocationInfo.ResourceInfo? = item.resourceVO
                            allProjectName.append(projectInfo?.name)
                            // The separator is appended after every name, and the check below
                            // trims it on the last allocation. A null resource name is appended as
                            // the text "null" by StringBuilder.
                            if (index < resources?.size ?: 0) {
                                allProjectName.append("、")
                            }
                            if (index == (resources?.size ?: 0) - 1 && allProjectName.endsWith("、")) {
                                allProjectName.delete(allProjectName.length - 1, allProjectName.length)
                            }
                            // Only a checkInStatus of exactly "1" counts as checked in; null or
                            // any other text gives 0.
                            val signUpStatus: Int = if (TextUtils.equals(contentItem.checkInStatus, "1")) {
                                1
                            } else {
                                0
                            }
                            // Integer.parseInt throws on a count string that is not a number. The
                            // remaining count is the total minus the completed count: "5" and "2"
                            // give 3.
                            if (index == (resources?.size ?: 0) - 1) localData.mData.add(PatientListLocal.PatientListLocalItem(patientListLocal = localData,
                                    mData = localData.mData,
                                    patientId = patientInfo?.id ?: "",
                                    id = contentItem.subjectReferenceId ?: "",
                                    order = 0,
                                    name = patientInfo?.patientName,
                                    number = patientInfo?.patientCode.toString(),
                                    identify = patientInfo?.uniqueIdentifier,
                                    finishChecker = null,
                                    nextChecker = allProjectName.toString(),
                                    signUpStatus = signUpStatus,
                                    allCheckerCount = if (contentItem.appointmentCount != null) Integer.parseInt(contentItem.appointmentCount) else 0,
                                    finishCheckerCount = if (contentItem.appointmentCompleteCount != null) Integer.parseInt(contentItem.appointmentCompleteCount) else 0,
                                    willDoCheckerCount = (if (contentItem.appointmentCount != null) Integer.parseInt(contentItem.appointmentCount) else 0) -
                                            (if (contentItem.appointmentCompleteCount != null) Integer.parseInt(contentItem.appointmentCompleteCount) else 0),
                                    height = patientInfo?.height,
                                    weight = patientInfo?.weight
                            ))
                        }
                    }
                    // localData.mData was cleared by the refresh listener, so after this both
                    // lists hold the same rows.
                    allLocalDataList.addAll(localData.mData)
                    adapter?.notifyDataSetChanged()
                    // The refresh layout must be finished in each outcome, or its header keeps
                    // spinning.
                    if (srl?.state == RefreshState.Loading) {
                        srl.finishLoadMoreWithNoMoreData()
                    } else if (srl?.state == RefreshState.Refreshing) {
                        srl.finishRefresh()
                    }
                })
                .setOnEmpty(Consumer {
                    dialog?.dismissWithAnimation()
                    if (srl?.state == RefreshState.Loading) {
                        srl.finishLoadMoreWithNoMoreData()
                    } else if (srl?.state == RefreshState.Refreshing) {
                        srl.finishRefresh()
                    }
                })
                .setOnError(Consumer { error ->
                    LogUtils.w(error, 2023112909)
                    if (srl?.state == RefreshState.Loading) {
                        srl.finishLoadMoreWithNoMoreData()
                    } else if (srl?.state == RefreshState.Refreshing) {
                        // Passing false finishes the refresh as failed.
                        srl.finishRefresh(false)
                    }
                })
                .request()
    }

    /**
     * Turns a progress dialog into a success message that closes itself after 1000 ms, and
     * finishes the refresh layout the same way requestData does.
     */
    private fun showLoadSuccessDialog(dialog: SweetAlertDialog?, srl: SmartRefreshLayout?) {
        dialog?.progressHelper?.stopSpinning()
        dialog?.setTitleText("成功")
        dialog?.setContentText("加载成功")
        dialog?.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)

        CallingApplication.handler.postDelayed({
            dialog?.dismissWithAnimation()
        }, 1000)

        if (srl?.state == RefreshState.Loading) {
            srl.finishLoadMore()
        } else if (srl?.state == RefreshState.Refreshing) {
            srl.finishRefresh()
        }
    }

    /**
     * Shows the error message in the dialog, which stays open, and finishes load-more or refresh
     * as failed.
     */
    private fun showLoadErrorDialog(dialog: SweetAlertDialog?, error: Throwable, srl: SmartRefreshLayout?) {
        dialog?.progressHelper?.stopSpinning()
        dialog?.setTitleText("错误")
        dialog?.setContentText("加载失败，原因为：\n${error.message}")
        dialog?.changeAlertType(SweetAlertDialog.ERROR_TYPE)
        if (srl?.state == RefreshState.Loading) {
            srl.finishLoadMore(false)
        } else if (srl?.state == RefreshState.Refreshing) {
            srl.finishRefresh(false)
        }
    }

    /**
     * Posts a check-in for signPatientId, with id sent as the authentication id. Success or error,
     * the dialog shows the outcome and the list reloads through autoRefresh.
     */
    fun signUp(id: String) {
        // This check guards the !! on signPatientId below; with no stored patient nothing is sent.
        if (TextUtils.isEmpty(signPatientId)) {
            return
        }
        var dialog: SweetAlertDialog? = null
        RequestEngineer.createService(OkAnyResponse::class.java, PatientRequest::class.java)
                .call(Function<PatientRequest, Observable<OkAnyResponse>> { it.signUp(subjectId = signPatientId!!, authenticationId = id) })
                .showLoadingDialog(this) {
                    // The loading dialog is kept so the success and error handlers can change it
                    // into a result message.
                    dialog = it
                    it.setContentText("签到中，请稍后...")
                }
                .setOnSuccess(Consumer {
                    dialog?.progressHelper?.stopSpinning()
                    dialog?.setTitleText("成功")
                    dialog?.setContentText("签到成功")
                    dialog?.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                    // The success dialog closes itself after 1000 ms; the error dialog stays until
                    // the user closes it.
                    CallingApplication.handler.postDelayed({
                        dialog?.dismissWithAnimation()
                    }, 1000)
                    // Reloading picks up the patient's new check-in status.
                    srl.autoRefresh()
                })
                .setOnError(Consumer { error ->
                    dialog?.progressHelper?.stopSpinning()
                    dialog?.setTitleText("异常")
                    dialog?.setContentText("签到异常，原因为：\n${error.message}")
                    dialog?.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                    srl.autoRefresh()
                })
                .request()
    }

    /**
     * Entry point for a check-in: it stores the patient id and the button view before the
     * permission and picker steps, which run asynchronously and read them later.
     */
    fun takeAPatientPhoto(id: String, signUp: View?) {
        signPatientId = id
        lastSignBtnView = signUp
        takeAPatientPhoto()
    }

    /**
     * The granted flag from RxPermissions is not used; each permission is checked again with
     * PermissionChecker. The picker opens only when both are granted, and the settings prompt
     * appears if either is denied.
     */
    private fun takeAPatientPhoto() {
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe {
            val writePermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val cameraPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA)
            val canWrite: Boolean = writePermission == PermissionChecker.PERMISSION_GRANTED
            val canUseCamera: Boolean = cameraPermission == PermissionChecker.PERMISSION_GRANTED
            if (canWrite && canUseCamera) {
                // 可以写入
                showPictureChoose()
            } else {
                // Both a plain denial and an app-op denial count as revoked.
                val writeRevoked: Boolean = writePermission == PermissionChecker.PERMISSION_DENIED || writePermission == PermissionChecker.PERMISSION_DENIED_APP_OP
                val cameraRevoked: Boolean = cameraPermission == PermissionChecker.PERMISSION_DENIED || cameraPermission == PermissionChecker.PERMISSION_DENIED_APP_OP
                if (writeRevoked || cameraRevoked) {
                    permissionIsRevoked()
                }
            }
        }
    }

    /**
     * Asks whether to open the app's settings page; the dialog can only be closed with its
     * buttons.
     */
    private fun permissionIsRevoked() {
        val dialog: SweetAlertDialog = AlertUtils.showAlert(this,
                SweetAlertDialog.ERROR_TYPE,
                "错误",
                "请允许摄像头使用权限，否则无法进行拍照\n是否转至系统设置授予权限？")
        dialog.showCancelButton(true)
        dialog.setCancelText("取消")
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelClickListener { dialog.dismissWithAnimation() }
        // Settings are opened before the dialog is dismissed.
        dialog.setConfirmClickListener {from ->
            showSettingsOfApp()
            dialog.dismissWithAnimation()
        }
        dialog.show()
    }

    private fun showSettingsOfApp() {
        val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Builds the "package:" URI naming this app, which the details settings screen uses to
        // select the app.
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    /**
     * Opens an image-only picker that also allows taking a photo, with at most one selection. Its
     * result comes back to onActivityResult with request code 241.
     */
    private fun showPictureChoose() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .capture(true)
                .captureStrategy(CaptureStrategy(true, "${packageName}.fileProvider", "calling_images"))
                .countable(true)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .gridExpectedSize(CommonUtils.dip2px(this, 120f))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                .thumbnailScale(0.85f)
                .imageEngine(CustomPicassoEngine())
                .forResult(241)
    }

    /**
     * Takes the first picked path, uploads the file with a progress dialog and, 1500 ms after a
     * successful upload, passes the returned id to signUp. A null or empty path list, or an empty
     * first path, shows an error dialog and stops.
     */
    private fun photoResultCallBack(data: Intent?) {
        val paths = Matisse.obtainPathResult(data)
        // This dialog is shown only on the upload path; the error branches replace it with a new
        // error dialog.
        var dialog: SweetAlertDialog = AlertUtils.showAlert(this,
                SweetAlertDialog.NORMAL_TYPE,
                "祝贺",
                "已成功拍照")
        if (paths == null || paths.isEmpty()) {
            dialog = AlertUtils.showAlert(this,
                    SweetAlertDialog.ERROR_TYPE,
                    "错误",
                    "拍照获取失败")
            dialog.show()
            return
        } else {
            // maxSelectable is 1, so only the first path is used.
            val path = paths[0]
            if (TextUtils.isEmpty(path)) {
                dialog = AlertUtils.showAlert(this,
                        SweetAlertDialog.ERROR_TYPE,
                        "错误",
                        "拍照获取失败")
                dialog.show()
                return
            } else {
                dialog.show()
                dialog.setTitleText("上传中")
                dialog.setContentText("上传中，请稍后...")
                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
            }
            RequestEngineer.createService(UploadFileResponse::class.java, PatientRequest::class.java)
                    .call(Function<PatientRequest, Observable<UploadFileResponse>> {
                        val jpegMediaType: MediaType? = "image/jpeg".toMediaTypeOrNull()
                        val pngMediaType: MediaType? = "image/png".toMediaTypeOrNull()
                        val file: File = File(path)
                        val mediaType: MediaType?
                        if (TextUtils.equals(file.extension, "jpg") || TextUtils.equals(file.extension, "jpeg")) {
                            mediaType = jpegMediaType
                        } else {
                            mediaType = pngMediaType
                        }

                        val requestBody: RequestBody = FileUploadRequestBody.create(mediaType, file, object : UploadProgressListener {
                            override fun onProgress(hasWrittenLen: Long, totalLen: Long, hasFinish: Boolean) {
                                if (!hasFinish) {
                                    dialog.progressHelper?.stopSpinning()
                                    // Progress is the written fraction: 512 of 2048 bytes gives
                                    // 0.25.
                                    dialog.progressHelper?.setInstantProgress((hasWrittenLen * 1f / totalLen).toFloat())
                                } else {
                                    dialog.progressHelper?.setInstantProgress(1f)
                                }
                            }
                        })

                        // The parameter map is sent empty; only the multipart part carries data.
                        val hashMap: HashMap<String, RequestBody> = HashMap()

                        // The file goes in a form part named "file" under its own file name.
                        it.uploadFace(params = hashMap, file = MultipartBody.Part.createFormData("file", file.name, requestBody))
                    })
                    .setOnSuccess(Consumer {
                        // After the 1500 ms delay the same dialog becomes a check-in progress
                        // dialog, and the uploaded file's id becomes the authentication id passed
                        // to signUp.
                        CallingApplication.handler.postDelayed({
                            dialog.setTitleText("签到中...")
                            dialog.setContentText("正在签到，请稍后...")
                            dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
                            dialog.progressHelper?.spin()
                            val url = it.data?.id.toString()
                            signUp(id = url)
                        }, 1500L)
                    })
                    .setOnError(Consumer { error ->
                        dialog.progressHelper?.stopSpinning()
                        dialog.setTitleText("错误")
                        dialog.setContentText("上传失败，原因为：\n${error.message}")
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                        // A failed upload still reloads the list.
                        srl.autoRefresh()
                    })
                    .request()
        }
    }

    /**
     * Entries must keep this order: positions 0, 1 and 2 are read as all, not checked in and
     * checked in by requestData and searchByLocal.
     */
    private fun initStatusSpinner() {
        var tempMap: HashMap<String, String> = HashMap<String, String>().apply {
            put("value", "全部")
        }
        statusData.add(tempMap)
        tempMap = HashMap<String, String>().apply {
            put("value", "未签到")
        }
        statusData.add(tempMap)
        tempMap = HashMap<String, String>().apply {
            put("value", "已签到")
        }
        statusData.add(tempMap)
        (s_status.adapter as SimpleAdapter).notifyDataSetChanged()
    }

    /**
     * Builds length characters, each one lowercase hex digit from a value of 0 to 14.
     */
    private fun getRandomString(length: Int): String {
        val stringBuilder = StringBuilder()
        for (i in 0 until length) {
            stringBuilder.append((Math.random() * 15).toInt().toHexString())
        }
        return stringBuilder.toString()
    }

    /**
     * A cancel from any request re-enables the stored check-in button and stops.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) {
            // 未成功选择照片文件
            lastSignBtnView?.isEnabled = true
            return
        }
        // Only request code 241 with RESULT_OK reaches the upload; other results are ignored.
        when(requestCode) {
            241 -> {
                if (resultCode == Activity.RESULT_OK) {
                    photoResultCallBack(data = data)
                    return
                }
            }
        }
    }

    /**
     * Fills both row lists with 51 generated rows, for i from 0 through 50, and adds each row's
     * nextChecker to the class spinner so local class filtering has matching entries.
     */
    private fun setupRandomData() {
        var i: Int = 0
        while (i <= 50) {
            // The range shrinks as i grows: at i = 0 the value is from 0 to 49, and at i = 50 it
            // is always 0.
            val absIndex: Int = (Math.random() * (50 - i)).toInt()
            val uniqueIdentifier: String = "${getRandomString(0x04)} - ${getRandomString(0x04)}"
            val identify: String = getRandomString(0x0f)
            val finishedProject: String = "已完成项目${getRandomString(0x03)}"
            val nextProject: String = "即将开始项目${getRandomString(0x03)}"
            // The total count is 5 to 24; the finished count is below it, so the remaining count
            // is at least 1.
            val allChecker: Int = (Math.random() * 20 + 5).toInt()
            val finishChecker = (Math.random() * allChecker).toInt()
            val unFinishChecker: Int = allChecker - finishChecker
            localData.mData.add(PatientListLocal.PatientListLocalItem(patientListLocal = localData,
                    mData = localData.mData,
                    patientId = absIndex.toString(),
                    id = (absIndex + 1).toString(),
                    order = absIndex,
                    name = "测试${i + 1}",
                    number = uniqueIdentifier,
                    identify = identify,
                    finishChecker = finishedProject,
                    nextChecker = nextProject,
                    signUpStatus = (Math.random() * 2).toInt(),
                    allCheckerCount = allChecker,
                    finishCheckerCount = finishChecker,
                    willDoCheckerCount = unFinishChecker,
                    height = null,
                    weight = null
            ))
            classData.add(HashMap<String, String>().apply {
                put("value", nextProject)
            })
            i++
        }
        // Sorting and refreshOrder run before the copy, so allLocalDataList keeps the sorted
        // order.
        localData.mData.sort()
        localData.refreshOrder()
        allLocalDataList.addAll(localData.mData)
        (s_class.adapter as SimpleAdapter).notifyDataSetChanged()
    }

}

// Views of the layout, looked up by id
private val android.app.Activity.bottom_bar get() = findViewById<com.briravik.android.calling.ui.view.BottomBar>(R.id.bottom_bar)
/**
 * Each of these properties calls findViewById on every access, so they work only after
 * setContentView, and a missing id fails where the value is used.
 */
private val android.app.Activity.rv get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)
private val android.app.Activity.srl get() = findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.srl)
private val android.app.Activity.s_class get() = findViewById<android.widget.Spinner>(R.id.s_class)
private val android.app.Activity.s_status get() = findViewById<android.widget.Spinner>(R.id.s_status)
private val android.app.Activity.btn_search get() = findViewById<android.widget.Button>(R.id.btn_search)
