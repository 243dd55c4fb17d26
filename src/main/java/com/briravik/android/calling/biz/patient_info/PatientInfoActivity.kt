/*
 * Shows one patient's appointments for today and their appointment history, and signs the patient
 * in after uploading a photo taken through an image picker. onCreate reads the patient id from the
 * intent and binds two lists to adapters over shared lists. It then calls requestData, which
 * clears those lists and starts two requests: one fills the history list, the other fills today's
 * list, theTimeProjectMap (display text to allocation id) and mData. Sign-in runs from the sign
 * button through a permission request, the picker, onActivityResult, an upload and signUp, which
 * reloads the data after success. refreshSelected maps a today-list text back through
 * theTimeProjectMap to an allocation in mData and redraws the header.
 */
package com.briravik.android.calling.biz.patient_info

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import androidx.core.content.PermissionChecker
import cn.pedant.SweetAlert.SweetAlertDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.biz.patient_info.adapter.ProjectHistoryAdapter
import com.briravik.android.calling.biz.patient_info.adapter.TheTimeProjectAdapter
import com.briravik.android.calling.biz.patient_info.webview.DataTransport
import com.briravik.android.calling.biz.patient_info.webview.WebViewActivity
import com.briravik.android.calling.common.AlertUtils
import com.briravik.android.calling.common.CallingApplication
import com.briravik.android.calling.common.CommonUtils
import com.briravik.android.calling.common.CustomPicassoEngine
import com.briravik.android.calling.common.FileUploadRequestBody
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.common.UploadProgressListener
import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.model.allocation.ResourceAllocationListResponse
import com.briravik.android.calling.data.model.bases.BaseResourceAllocationInfo
import com.briravik.android.calling.data.model.patient_info.PatientAllocationInfoResponse
import com.briravik.android.calling.data.model.patient_info.PatientProcessResponse
import com.briravik.android.calling.data.model.patient_info.UploadFileResponse
import com.briravik.android.calling.data.request.PatientRequest
import com.briravik.android.calling.data.request.ResourceRequest
import com.briravik.android.calling.ui.view.BottomBar
import com.briravik.android.calling.ui.view.DrawableLeftCenterButton
import com.briravik.android.calling.ui.view.Topbar
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.internal.toHexString
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.AbstractMap.SimpleEntry
import java.util.Calendar
import java.util.Locale

class PatientInfoActivity : BaseActivity() {

    /**
     * Display lines of today's list, in the order setupTodayList builds them: processing,
     * checked-in, unchecked, then completed allocations.
     */
    private val theTimeProjectData = ArrayList<String>()
    /**
     * Maps each full display line, including its number and status suffix, to the allocation id,
     * so refreshSelected can go from a list text back to an allocation.
     */
    private val theTimeProjectMap = HashMap<String, Int>()
    /**
     * History rows: the key is the creation time in milliseconds, or the time of loading when the
     * server gave none, and the value is the display text.
     */
    private val projectHistoryData = ArrayList<SimpleEntry<Long, String>>()
    private var theTimeProjectAdapter: TheTimeProjectAdapter? = null
    private var projectHistoryAdapter: ProjectHistoryAdapter? = null
    /**
     * Read from the "id" extra; requestData and signUp return at once when it is empty, so nothing
     * loads without it.
     */
    private var patientId: String? = null
    private var studyId: String? = null
    private var patientIdentify: String? = null

    /**
     * Last patient allocation payload, set when getPatientAllocationInfo succeeds and read by
     * refreshSelected and showPrint; it stays null until the first response arrives.
     */
    private var mData: PatientAllocationInfoResponse.PatientAllocationInfo? = null

    /**
     * Latest response reported by the process view, forwarded to FinishSummaryActivity; it is null
     * until the view first reports one.
     */
    private var patientProcessResponse: PatientProcessResponse? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_patient_info)
        // The bottom bar's sign entry is shown activated but cannot be clicked while this screen
        // is open.
        findViewById<BottomBar>(R.id.bottom_bar)
                .findViewById<DrawableLeftCenterButton>(R.id.patient_sign_btn).isActivated = true
        findViewById<BottomBar>(R.id.bottom_bar)
                .findViewById<DrawableLeftCenterButton>(R.id.patient_sign_btn).isEnabled = false
        findViewById<Topbar>(R.id.title_bar).showBackButton()
        patientId = intent.getStringExtra("id")
        patientIdentify = intent.getStringExtra("identify")
        // Both adapters hold the same list instances that requestData clears and refills, so later
        // updates only need notifyDataSetChanged, not new adapters.
        theTimeProjectAdapter = TheTimeProjectAdapter(this, theTimeProjectData)
        rv_the_time.adapter = theTimeProjectAdapter
        projectHistoryAdapter = ProjectHistoryAdapter(this, projectHistoryData)
        rv_history.adapter = projectHistoryAdapter

        theTimeProjectAdapter?.notifyDataSetChanged()
        projectHistoryAdapter?.notifyDataSetChanged()

        btn_sign_up.setOnClickListener { takeAPatientPhoto() }
        btn_print.setOnClickListener { showPrint() }
        btn_finish.setOnClickListener { showFinishSummary() }

        // Runs whenever the process view reports a new process response. Status 10 appends "(已提交)"
        // once to every today-list line. An empty list is left untouched.
        piv.onPatientProcessResponseChangedListener = (Consumer {
            // Stored before the status check, so the summary screen gets the latest response even
            // when the status is not 10.
            patientProcessResponse = it
            if (patientProcessResponse?.data?.processStatus == 10) {
                if (theTimeProjectData.isEmpty())
                    return@Consumer
                theTimeProjectData.forEachIndexed { index, item ->
                    if (item.endsWith("(已提交)")) return@forEachIndexed
                    val newItem = "$item(已提交)"
                    theTimeProjectData[index] = newItem
                    // Copies the id under the renamed text so refreshSelected still resolves it,
                    // for example "1、 A -- B(已签到)" and "1、 A -- B(已签到)(已提交)" both map to the same
                    // id; the old key is kept.
                    theTimeProjectMap[item]?.let { theTimeProjectMap[newItem] = it }
                }
                theTimeProjectAdapter?.notifyDataSetChanged()
            }
        })
        // Loading starts only after the adapters and the listener are in place, so responses
        // always have somewhere to go.
        requestData()
    }

    @SuppressLint("CheckResult")
    fun takeAPatientPhoto() {
        // Requests storage and camera, then rechecks each grant with PermissionChecker instead of
        // reading the emitted result. The picker opens only when both checks return 0 (granted);
        // if either is denied, or denied by app op, the settings prompt is shown instead.
        RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe {
                    val storePermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    val cameraPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA)
                    val granted = storePermission == 0 && cameraPermission == 0
                    val revoked = storePermission.let { it == PermissionChecker.PERMISSION_DENIED || it == PermissionChecker.PERMISSION_DENIED_APP_OP }
                            || cameraPermission.let { it == PermissionChecker.PERMISSION_DENIED || it == PermissionChecker.PERMISSION_DENIED_APP_OP }
                    if (granted) showPictureChoose() else if (revoked) permissionIsRevoked()
                }
    }

    // 权限被撤掉的情况
    private fun permissionIsRevoked() {
        // The alert cannot be closed by back or by an outside tap, so the user must pick cancel or
        // go to settings.
        val alert = AlertUtils.showAlert(this, SweetAlertDialog.ERROR_TYPE, "错误", "请允许摄像头使用权限，否则无法进行拍照\n是否转至系统设置授予权限？")
        alert.showCancelButton(true)
                .setCancelText("取消")
        alert.setCancelable(false)
        alert.setCanceledOnTouchOutside(false)
        alert.setCancelClickListener { alert.dismissWithAnimation() }
                .setConfirmClickListener {
                    showSettingsOfApp()
                    alert.dismissWithAnimation()
                }
        alert.show()
    }

    // 显示应用的设置页面
    private fun showSettingsOfApp() {
        // Opens this app's page in system settings, addressed by a "package:" uri built from
        // packageName.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    // 显示拍照图片选择
    private fun showPictureChoose() {
        // Configures Matisse for one image with camera capture, saving captures through the
        // "$packageName.fileProvider" authority into "calling_images". The grid cell is 120dp
        // converted to pixels, and the result comes back to onActivityResult under
        // REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .capture(true)
                .captureStrategy(CaptureStrategy(true, "$packageName.fileProvider", "calling_images"))
                .countable(true)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .gridExpectedSize(CommonUtils.dip2px(this, 120f))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                .thumbnailScale(0.85f)
                .imageEngine(CustomPicassoEngine())
                .forResult(REQUEST_CODE_CHOOSE)
    }

    /**
     * Only REQUEST_CODE_CHOOSE with RESULT_OK continues; a cancelled picker changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 拍照的回调
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            photoResultCallBack(data)
        }
    }

    // 上传拍到的照片，成功后签到
    @SuppressLint("CheckResult")
    private fun photoResultCallBack(data: Intent?) {
        // Paths of the picked items; with maxSelectable(1) only the first entry is used.
        val result = Matisse.obtainPathResult(data)
        // One dialog object is reused for the upload, sign-in and failure states below.
        var uploadDialog = AlertUtils.showAlert(this, SweetAlertDialog.NORMAL_TYPE, "祝贺", "已成功拍照")
        if (!result.isNullOrEmpty()) {
            var path = result[0]
            if (TextUtils.isEmpty(path)) {
                uploadDialog = AlertUtils.showAlert(this, SweetAlertDialog.ERROR_TYPE, "错误", "拍照获取失败")
                uploadDialog.show()
                return
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8.0 (API 26) and later the photo is copied into cacheDir and the copy
                // is uploaded; when copying fails, createCatchFile has already shown an error, so
                // this returns.
                path = createCatchFile(path, uploadDialog) ?: return
            }
            uploadDialog.show()
            uploadDialog.setTitleText("上传中")
            uploadDialog.setContentText("上传中，请稍后...")
            uploadDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
            // The lambda passed to call builds the upload Observable; nothing is sent until
            // request() runs at the end of the chain.
            val createService = RequestEngineer.createService(UploadFileResponse::class.java, PatientRequest::class.java)
            createService.call(Function<PatientRequest, Observable<UploadFileResponse>> {
                val jpgMediaType = "image/jpeg".toMediaTypeOrNull()
                val pngMediaType = "image/png".toMediaTypeOrNull()
                val imageFile = File(path)
                // The extension is compared case-sensitively: "jpg" or "jpeg" gives image/jpeg,
                // and anything else, including "JPG", is sent as image/png.
                val ext = imageFile.extension
                val requestBody = FileUploadRequestBody.create(if (TextUtils.equals(ext, "jpg") || TextUtils.equals(ext, "jpeg")) jpgMediaType else pngMediaType,
                        imageFile, object : UploadProgressListener {
                    // While writing, the spinner stops and the bar shows written/total, for
                    // example 512000 of 1024000 bytes gives 0.5; once finished it is set to 1.0.
                    override fun onProgress(hasWrittenLen: Long, totalLen: Long, hasFinish: Boolean) {
                        if (!hasFinish) {
                            uploadDialog.progressHelper?.stopSpinning()
                            uploadDialog.progressHelper?.setInstantProgress(hasWrittenLen * 1.0f / totalLen)
                        } else uploadDialog.progressHelper?.setInstantProgress(1.0f)
                    }
                })
                val params: MutableMap<String, RequestBody> = HashMap()
                // 创建 MultipartBody.Part
                val file = MultipartBody.Part.createFormData("file", imageFile.name, requestBody)
                it.uploadFace(params, file)
            }).setOnSuccess(Consumer {
                // After a 1500 ms delay the same dialog switches to the sign-in state. If data or
                // id is null, toString() yields the text "null", and that is what signUp receives.
                CallingApplication.handler.postDelayed({
                    uploadDialog.setTitleText("签到中...")
                    uploadDialog.setContentText("正在签到，请稍后...")
                    uploadDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
                    uploadDialog.progressHelper?.spin()
                    uploadDialog.progressHelper?.setInstantProgress(0.66f)
                    signUp(it.data?.id.toString())
                }, 1500)
            }).setOnError(Consumer {
                uploadDialog.progressHelper?.stopSpinning()
                uploadDialog.setTitleText("错误")
                uploadDialog.setContentText("上传失败，原因为：\n${it.message}，是否强制签到?")
                uploadDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                uploadDialog.showCancelButton(true)
                uploadDialog.setCancelText("不要")
                uploadDialog.setConfirmText("强制签到")
                // The first confirm tap signs in with a null id, then swaps the listener so a
                // second tap only dismisses the dialog.
                uploadDialog.setConfirmClickListener {
                    signUp(null)
                    uploadDialog.setConfirmClickListener { uploadDialog.dismissWithAnimation() }
                }
            }).request()
        } else {
            uploadDialog = AlertUtils.showAlert(this, SweetAlertDialog.ERROR_TYPE, "错误", "拍照获取失败")
            uploadDialog.show()
        }
    }

    // 创建用于上传的文件
    private fun createCatchFile(path: String, dialog: SweetAlertDialog): String? {
        // Copies the file at path into cacheDir under the same name, replacing any file already
        // there, and returns the copy's absolute path, or null after showing an error.
        var fis: InputStream? = null
        var fos: OutputStream? = null
        try {
            fis = contentResolver.openInputStream(Uri.fromFile(File(path)))
            val outFile = File(cacheDir, File(path).name)
            fos = FileOutputStream(outFile)
            // Caps the copy buffer at 1 MiB (1,048,576 bytes). Smaller files get a buffer sized to
            // available(), at least 1 byte, since a read into an empty buffer never reaches the end.
            val maxBufferSize = 1 * 1024 * 1024
            val bytesAvailable = fis?.available() ?: 0
            val bufferSize = bytesAvailable.coerceIn(1, maxBufferSize)
            val buffers = ByteArray(bufferSize)
            var len: Int
            // Reads until -1 and writes only the len bytes actually read, so a short final chunk
            // does not copy stale bytes from the buffer.
            while (fis!!.read(buffers).also { len = it } != -1) {
                fos.write(buffers, 0, len)
            }
            // Returning from inside try still runs finally, so both streams are closed before the
            // path reaches the caller.
            with(outFile) {
                return this.absolutePath
            }
        } catch (e: Exception) {
            val dialog1 = AlertUtils.showAlert(this, SweetAlertDialog.ERROR_TYPE, "错误", "拍照获取失败")
            dialog1.show()
            return null
        } finally {
            fis?.close()
            fos?.close()
        }
    }

    /**
     * 完成总结点击
     */
    private fun showFinishSummary() {
        // Passes the patient id and the last process response, which may still be null, to the
        // summary screen.
        startActivity(Intent(this, FinishSummaryActivity::class.java).apply {
            putExtra("patientId", patientId)
            putExtra("patientProcessResponse", patientProcessResponse)
        })
    }

    /**
     * 打印点击
     */
    private fun showPrint() {
        // The parcelable "data" extra falls back to an empty PatientAllocationInfo when nothing
        // has loaded, while DataTransport.data gets mData as is, which may be null. Both are set
        // inside apply, before startActivity runs.
        startActivity(Intent(this, WebViewActivity::class.java).apply {
            val bundle = Bundle()
            val data = mData ?: PatientAllocationInfoResponse.PatientAllocationInfo()
            bundle.putParcelable("data", data)
            putExtras(bundle)
            DataTransport.data = mData
        })
    }

    /**
     * 签到
     */
    @SuppressLint("CheckResult")
    public fun signUp(id: String?) {
        // id is the uploaded file id, or null for a forced sign-in.
        if (TextUtils.isEmpty(patientId)) return
        var dialog: SweetAlertDialog? = null
        // The button is disabled before sending so repeated taps do not send the request twice.
        // Only the error path turns it back on; after success, requestData reloads and
        // refreshPatientInfoUI sets it from the new status.
        btn_sign_up.isEnabled = false
        RequestEngineer.createService(OkAnyResponse::class.java, PatientRequest::class.java)
                .call(Function<PatientRequest, Observable<OkAnyResponse>> { it.signUp(patientId!!, id) })
                .showLoadingDialog(this, Consumer {
                    dialog = it
                    it.contentText = "签到中，请稍后..."
                }).setOnSuccess(Consumer {
                    dialog?.progressHelper?.stopSpinning()
                    dialog?.setTitleText("成功")
                    dialog?.setContentText("签到成功")
                    dialog?.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                    // The success dialog closes itself after 1000 ms.
                    CallingApplication.handler.postDelayed({ dialog?.dismissWithAnimation() }, 1000)
                    btn_sign_up.isEnabled = false
                    requestData()
                })
                .setOnError(Consumer {
                    dialog?.progressHelper?.stopSpinning()
                    dialog?.setTitleText("异常")
                    dialog?.contentText = "签到异常，原因为：\n${it.message}"
                    dialog?.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                    dialog?.setConfirmClickListener { dialog?.dismissWithAnimation() }
                    btn_sign_up.isEnabled = true
                })
                .request()
    }

    @SuppressLint("CheckResult")
    fun requestData() {
        if (TextUtils.isEmpty(patientId)) return
        // Both lists are emptied and redrawn first, so stale rows disappear before the responses
        // arrive.
        theTimeProjectData.clear()
        projectHistoryData.clear()
        theTimeProjectAdapter?.notifyDataSetChanged()
        projectHistoryAdapter?.notifyDataSetChanged()

        // The two requests run independently and may finish in either order; each fills only its
        // own list and redraws only its own adapter.
        RequestEngineer.createService(ResourceAllocationListResponse::class.java, ResourceRequest::class.java)
                .call(Function<ResourceRequest, Observable<ResourceAllocationListResponse>> {
                    it.searchAllocation(ResourceRequest.SearchAllocationReqArgs().apply {
                        appointmentSubjectId = patientId
                        // Filters by the current day, formatted as year-month-day in the default
                        // locale.
                        filterDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis())
                    })
                }).setOnSuccess(Consumer {
                    setupHistoryList(it)
                    projectHistoryAdapter?.notifyDataSetChanged()
                }).request()
        RequestEngineer.createService(PatientAllocationInfoResponse::class.java, PatientRequest::class.java)
                .call(Function<PatientRequest, Observable<PatientAllocationInfoResponse>> { it.getPatientAllocationInfo(patientId!!) })
                .showLoadingDialog(this, Consumer {
                    // do nothing
                })
                .setOnSuccess(Consumer<PatientAllocationInfoResponse> {
                    // mData is replaced before the today list is built, so refreshSelected reads
                    // the same payload the texts came from.
                    mData = it.data
                    val todayArray = setupTodayList(it)
                    // The first allocation of the ordered list (processing first) drives the
                    // header; when the list is empty, the header keeps its earlier values.
                    if (todayArray.isNotEmpty()) {
                        val bean = todayArray[0]
                        refreshPatientInfoUI(bean)
                    }
                    // 更新今日项目列表
                    theTimeProjectAdapter?.notifyDataSetChanged()
                })
                .setOnError(Consumer {
                    // do nothing
                }).request()
    }

    /**
     * Turns a loading dialog into an error state that shows the throwable's message.
     */
    private fun showErrorDialog(it: SweetAlertDialog?, data: Throwable) {
        it?.progressHelper?.stopSpinning()
        it?.setTitleText("错误")
        it?.contentText = "请求错误，原因为：\n${data.message}"
        it?.changeAlertType(SweetAlertDialog.ERROR_TYPE)
    }

    /**
     * Shows a success state on the dialog, then dismisses it straight away.
     */
    private fun showSuccessDialog(it: SweetAlertDialog?) {
        it?.progressHelper?.stopSpinning()
        it?.setTitleText("成功")
        it?.setContentText("加载成功")
        it?.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
        it?.dismissWithAnimation()
    }

    /**
     * Appends one history row per item, in the order the server returns them; a missing resource
     * name becomes a single space, and statuses 1 and 15 share one label. For example, status 25
     * and name "X" give "X (已签到)".
     */
    private fun setupHistoryList(body: ResourceAllocationListResponse): ArrayList<ResourceAllocationListResponse.ResourceAllocationData.ResourceAllocationInfo> {
        val content: ArrayList<ResourceAllocationListResponse.ResourceAllocationData.ResourceAllocationInfo> = body.mData?.items
                ?: ArrayList()
        content.forEachIndexed { _, bean ->
            // 将对象丢入历史列表数据
            val value = "${bean.resourceVO?.name ?: " "} (${when (bean.appointmentProcessStatus) {
                1, 15 -> "未签到"
                20 -> "已过期"
                25 -> "已签到"
                30 -> "过号"
                35 -> "正在进行"
                40 -> "待填表"
                45 -> "异常结束"
                50 -> "已完成"
                else -> "未知状态"
            }})"
            projectHistoryData.add(SimpleEntry(bean.createdTime?.time
                    ?: System.currentTimeMillis(), value))
        }
        return content
    }

    /**
     * Concatenates four groups in a fixed order, skipping null or empty ones. Each line is
     * numbered from 1, and a null name prints as "null", so the second item with classification
     * "A", resource "B" and status 35 becomes "2、 A -- B(正在进行)".
     */
    private fun setupTodayList(body: PatientAllocationInfoResponse): ArrayList<BaseResourceAllocationInfo> {
        val processing = body.data?.processingResourceAllocationVO
        val checkedIn = body.data?.checkedInResourceAllocationVO
        val unChecked = body.data?.unCheckedInResourceAllocationVO
        val complete = body.data?.completedResourceAllocationVO
        val todayList = ArrayList<BaseResourceAllocationInfo>()
        if (!processing.isNullOrEmpty()) todayList.addAll(processing)
        if (!checkedIn.isNullOrEmpty()) todayList.addAll(checkedIn)
        if (!unChecked.isNullOrEmpty()) todayList.addAll(unChecked)
        if (!complete.isNullOrEmpty()) todayList.addAll(complete)
        // 生成今日项目列表文字，并记录文字对应的id
        todayList.forEachIndexed { index, mapBean ->
            val text = "${index + 1}、 ${mapBean.resourceClassificationVO?.name} " +
                    "-- ${mapBean.resourceVO?.name}(${when (mapBean.appointmentProcessStatus) {
                        1, 15 -> "未签到"
                        20 -> "已过期"
                        25 -> "已签到"
                        30 -> "过号"
                        35 -> "正在进行"
                        40 -> "待填表"
                        45 -> "异常结束"
                        50 -> "已完成"
                        else -> "未知状态"
                    }})"
            // The list and the map are filled in the same step, so every shown line has an id
            // entry.
            theTimeProjectData.add(text)
            theTimeProjectMap[text] = mapBean.id
        }
        return todayList
    }

    private fun refreshPatientInfoUI(bean: BaseResourceAllocationInfo) {
        // Sign-in is allowed only below status 25, the value labelled 已签到; for example, 15 enables
        // the button and 25 disables it.
        btn_sign_up.isEnabled = bean.appointmentProcessStatus < 25
        piv.refreshPatientInfoUI(bean)
        tv_project_name.text = "${bean.studyVO?.name}"
    }

    /**
     * Builds sample rows. The first loop adds 21 to 45 lines, because the bound is an integer from
     * 20 to 44 and the range is inclusive. The second adds 6 to 30 dated rows, then sorts them by
     * time.
     */
    private fun setupRandomData() {
        for (index in 0..((25 * Math.random()) + 20).toInt()) {
            val data = "${index + 1} 测试项目${getRandomString(3)}-测试科室${getRandomString(3)}"
            theTimeProjectData.add(data)
        }
        for (index in 0..((25 * Math.random()) + 5).toInt()) {
            val data = "测试项目${getRandomString(3)}-测试科室${getRandomString(3)}"
            val sortTime = Calendar.getInstance()
            val year = 2020
            val month = (12f * Math.random()).toInt()
            sortTime.set(year, month, 1)
            // Setting day 1, adding a month and subtracting a day lands on the month's last day,
            // so maxDate is that month's length and day falls between 1 and maxDate.
            sortTime.add(Calendar.MONTH, 1)
            sortTime.add(Calendar.DAY_OF_MONTH, -1)
            val maxDate = sortTime[Calendar.DAY_OF_MONTH]
            val day = (maxDate * Math.random() + 1).toInt()
            sortTime.set(year, month, day, (24f * Math.random()).toInt(), (60f * Math.random()).toInt(), 0)
            projectHistoryData.add(SimpleEntry<Long, String>(sortTime.timeInMillis, data))
        }
        projectHistoryData.sortBy { it.key }
    }

    private fun getRandomString(length: Int): String {
        return StringBuilder().apply {
            // Each character comes from an integer 0 to 14 turned into hex, so the digits run from
            // 0 to e and f never appears.
            repeat(length) { append((15f * Math.random()).toInt().toHexString()) }
        }.toString()
    }

    private fun getRandomPhone(length: Int = 11): String {
        return StringBuilder().apply {
            // Each step appends one digit from 0 to 9, length times.
            repeat(length) { append((10f * Math.random()).toInt().toHexString()) }
        }.toString()
    }

    /**
     * Searches five groups, including skipped allocations that setupTodayList leaves out, and
     * redraws the header from the first one whose id matches. An unknown text compares against 0,
     * and when nothing matches the header is left unchanged.
     */
    fun refreshSelected(innerItem: String) {
        val targetId = theTimeProjectMap[innerItem]
        val infoArray: ArrayList<BaseResourceAllocationInfo> = ArrayList()
        infoArray.addAll(mData?.processingResourceAllocationVO
                ?: ArrayList<BaseResourceAllocationInfo>())
        infoArray.addAll(mData?.checkedInResourceAllocationVO
                ?: ArrayList<BaseResourceAllocationInfo>())
        infoArray.addAll(mData?.unCheckedInResourceAllocationVO
                ?: ArrayList<BaseResourceAllocationInfo>())
        infoArray.addAll(mData?.completedResourceAllocationVO
                ?: ArrayList<BaseResourceAllocationInfo>())
        infoArray.addAll(mData?.skipedResourceAllocationVO
                ?: ArrayList<BaseResourceAllocationInfo>())
        for (it in infoArray) {
            if (it.id == targetId ?: 0) {
                refreshPatientInfoUI(it)
                break
            }
        }
    }

    companion object {
        /**
         * Ties the picker launch in showPictureChoose to the check in onActivityResult.
         */
        const val REQUEST_CODE_CHOOSE = 241
    }
}

// Views of the layout, looked up by id
private val android.app.Activity.rv_the_time get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_the_time)
/**
 * Each read runs a fresh findViewById on the current layout; nothing is cached.
 */
private val android.app.Activity.rv_history get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_history)
private val android.app.Activity.btn_sign_up get() = findViewById<android.widget.Button>(R.id.btn_sign_up)
private val android.app.Activity.btn_print get() = findViewById<android.widget.Button>(R.id.btn_print)
private val android.app.Activity.btn_finish get() = findViewById<android.widget.Button>(R.id.btn_finish)
private val android.app.Activity.piv get() = findViewById<com.briravik.android.calling.ui.view.PatientInfoView>(R.id.piv)
private val android.app.Activity.tv_project_name get() = findViewById<android.widget.TextView>(R.id.tv_project_name)
