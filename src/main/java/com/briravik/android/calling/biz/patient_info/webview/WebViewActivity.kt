/*
 * Shows a patient's examination sheet as HTML in a WebView and prints it through the Android print
 * service. onCreate flattens the allocation data from the intent into one list, falling back to
 * DataTransport.data, and registers a pull-to-refresh that runs automatically once the Bluetooth
 * permission is granted. Each refresh fetches the patient's process info, saves the photo and
 * QR-code images as local files, fills the HTML template through setupHtmlString and loads it with
 * refreshWebView. The image file fields and the stored process and QR info carry data from one Rx
 * step to the next and into the render. Printing starts from the floating button or from page
 * script through the "bridge" interface, and the resulting job's state is polled to update a
 * progress dialog.
 */
package com.briravik.android.calling.biz.patient_info.webview

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.pedant.SweetAlert.SweetAlertDialog

import com.torleren.retrofitdownloadlib.http.DownloadService
import com.torleren.retrofitdownloadlib.http.FileDownloadCallback
import com.torleren.retrofitdownloadlib.http.HttpMethods
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.common.AlertUtils
import com.briravik.android.calling.common.CallingApplication
import com.briravik.android.calling.common.LogUtils
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.bases.BaseResourceAllocationInfo.ResourceInfo
import com.briravik.android.calling.data.model.bases.BaseSubjectVO
import com.briravik.android.calling.data.model.patient_info.PatientAllocationInfoResponse
import com.briravik.android.calling.data.model.patient_info.PatientAllocationInfoResponse.PatientAllocationInfo.ResourceAllocationInfo
import com.briravik.android.calling.data.model.patient_info.PatientProcessResponse
import com.briravik.android.calling.data.model.patient_info.QRCodeFileResponse
import com.briravik.android.calling.data.request.PatientRequest
import com.briravik.android.calling.data.request.ResourceAllocationRequest
import com.briravik.android.calling.ui.view.Topbar
import com.briravik.android.utils.FileUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The fields below are written by the refresh chain, partly on the io scheduler, and read on the
 * main thread by setupHtmlString and refreshWebView when the chain ends.
 */
class WebViewActivity : BaseActivity() {

    /**
     * Placeholder tokens that setupHtmlString swaps for data. Each must match the template text
     * exactly, because String.replace only finds literal matches. A token whose text no longer
     * matches the template is left visible in the rendered page.
     */
    companion object {
        const val TIME = "{&time}"
        const val PATIENT_NAME = "{&patient-name}"
        const val PATIENT_NAME_SPELL = "{&patient-name-spell}"
        const val PATIENT_FACE_URL = "{&patient-face-url}"
        const val PATIENT_HEIGHT = "{&patient-height}"
        const val PATIENT_WEIGHT = "{&patient-weight}"
        const val PATIENT_AGE = "{&patient-age}"
        const val PATIENT_PHONE = "{&patient-phone}"
        const val PATIENT_IDENTIFY = "{&patient-identify}"
        const val TABLE_MAIN = "{&table-main}"
        const val QR_CODE_URL = "{&qrcode-url}"

        /**
         * One checklist row, filled by String.format. %d is the 1-based position, %s is the
         * resource name, and %s-%s holds the first period's start and end. The three blank cells
         * line up with the header's last three columns, so each row has the header's six cells.
         * Example: position 2, name X and times A and B give the cells 2, X, A-B and three blanks.
         * Callers encode the string arguments before formatting.
         */
        const val ROW_DATA_FORMAT = "<tr>\n" +
                "                    <td class=\"zn_pdf_table_tdCenter\">\n" +
                "                        %d\n" +
                "                    </td>\n" +
                "                    <td>\n" +
                "                        %s\n" +
                "                    </td>\n" +
                "                    <td>\n" +
                "                        %s-%s\n" +
                "                    </td>\n" +
                "                    <td></td>\n" +
                "                    <td></td>\n" +
                "                    <td></td>\n" +
                "                </tr>"
    }

    /**
     * Local photo file from the latest successful save. It is not cleared when a refresh starts,
     * so a refresh that stops before the save renders with the file from an earlier refresh, or
     * with null until a save has succeeded.
     */
    var faceFilePath: File? = null
    /**
     * Local QR-code image file, set by the last step of the refresh chain; it follows the same
     * lifetime rule as faceFilePath.
     */
    var qrCodeFile: File? = null
    /**
     * Allocation data taken from the intent or from DataTransport.data. allocationInfoToList reads
     * only this field, so it must be set before each call.
     */
    private var mData: PatientAllocationInfoResponse.PatientAllocationInfo? = null
    /**
     * Metadata of the QR image. It is kept here because the download step that follows passes on
     * only the response body, and the save step reads the file name from this field.
     */
    private var qrCodeFileInfo: QRCodeFileResponse.FileInfo? = null
    /**
     * Process info from the first request. The photo download and save steps read the attachment
     * from this field rather than from the stream value.
     */
    var mPatientProgressInfo: PatientProcessResponse.PatientProcessInfo? = null
    private var isFaceRequestFinished = false
    private var isQRCodeRequestFinished = false
    /**
     * Taken from the HttpMethods instance at the start of each refreshData call, before the chain
     * runs.
     */
    var downloadService: DownloadService? = null
    /**
     * Created on the first refreshWebView call and kept afterwards, so the WebView's client is
     * assigned only once per activity.
     */
    private var webViewClient: WebViewClient? = null

    /**
     * The page that refreshWebView loads. In this class, setupHtmlString replaces it in full
     * before every load, so this starting value is the same template with all its placeholders
     * still in place.
     */
    private var htmlString = "<!DOCTYPE html>\n" +
            "<html lang=\"en\" dir=\"ltr\">\n" +
            "\n" +
            "<head>\n" +
            "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
            "\n" +
            "    <title>检查单</title>\n" +
            "    <style>\n" +
            "        * {\n" +
            "            margin: 0;\n" +
            "            padding: 0;\n" +
            "            border: 0 none;\n" +
            "            font-family: \"微软雅黑\";\n" +
            "            font-size: 11pt;\n" +
            "            box-sizing: border-box\n" +
            "        }\n" +
            "        \n" +
            "        li,\n" +
            "        ul {\n" +
            "            list-style: none\n" +
            "        }\n" +
            "        \n" +
            "        a {\n" +
            "            display: block;\n" +
            "            text-decoration: none\n" +
            "        }\n" +
            "        \n" +
            "        a:hover {\n" +
            "            text-decoration: none\n" +
            "        }\n" +
            "        \n" +
            "        select option {\n" +
            "            width: 100%\n" +
            "        }\n" +
            "        \n" +
            "         ::-webkit-scrollbar {\n" +
            "            width: 5pt;\n" +
            "            height: 5pt\n" +
            "        }\n" +
            "        \n" +
            "         ::-webkit-scrollbar-track-piece {\n" +
            "            background-color: rgba(0, 0, 0, 0.2);\n" +
            "            -webkit-border-radius: 6pt\n" +
            "        }\n" +
            "        \n" +
            "         ::-webkit-scrollbar-thumb:vertical {\n" +
            "            height: 5pt;\n" +
            "            background-color: rgba(125, 125, 125, 0.7);\n" +
            "            -webkit-border-radius: 6pt\n" +
            "        }\n" +
            "        \n" +
            "         ::-webkit-scrollbar-thumb:horizontal {\n" +
            "            width: 5pt;\n" +
            "            background-color: rgba(125, 125, 125, 0.7);\n" +
            "            -webkit-border-radius: 6pt\n" +
            "        }\n" +
            "        \n" +
            "        .clear {\n" +
            "            clear: both\n" +
            "        }\n" +
            "        \n" +
            "        .clearfix:after {\n" +
            "            content: \".\";\n" +
            "            display: block;\n" +
            "            height: 0;\n" +
            "            clear: both;\n" +
            "            visibility: hidden\n" +
            "        }\n" +
            "        \n" +
            "        .clearfix {\n" +
            "            display: inline-block\n" +
            "        }\n" +
            "        \n" +
            "        *html .clearfix {\n" +
            "            height: 1%\n" +
            "        }\n" +
            "        \n" +
            "        .clearfix {\n" +
            "            display: block\n" +
            "        }\n" +
            "        \n" +
            "        .left {\n" +
            "            float: left\n" +
            "        }\n" +
            "        \n" +
            "        .right {\n" +
            "            float: right\n" +
            "        }\n" +
            "        \n" +
            "        .wrapper,\n" +
            "        .zn_container {\n" +
            "            width: 1024pt;\n" +
            "            margin: 0 auto\n" +
            "        }\n" +
            "        \n" +
            "        .zn_txtOver {\n" +
            "            overflow: hidden;\n" +
            "            text-overflow: ellipsis;\n" +
            "            white-space: nowrap\n" +
            "        }\n" +
            "        \n" +
            "        img {\n" +
            "            font-size: 0;\n" +
            "            line-height: 0\n" +
            "        }\n" +
            "        \n" +
            "        body {\n" +
            "            padding: 20px\n" +
            "        }\n" +
            "        \n" +
            "        .zn_pdf_header {\n" +
            "            position: fixed;\n" +
            "            top: 0;\n" +
            "            right: 0;\n" +
            "            right: 20px;\n" +
            "            text-align: right;\n" +
            "            font-size: 5pt\n" +
            "        }\n" +
            "        \n" +
            "        .zn_pdf_tabel {\n" +
            "            width: 100%;\n" +
            "            border-collapse: collapse\n" +
            "        }\n" +
            "        \n" +
            "        .zn_pdf_tabel tr td {\n" +
            "            border: 1pt solid #ddd;\n" +
            "            padding: 10pt;\n" +
            "            vertical-align: middle\n" +
            "        }\n" +
            "        \n" +
            "        .zn_pdf_tabel .zn_pdf_table_tit {\n" +
            "            font-weight: bold\n" +
            "        }\n" +
            "        \n" +
            "        .zn_pdf_tabel .zn_pdf_table_tdCenter {\n" +
            "            text-align: center\n" +
            "        }\n" +
            "        \n" +
            "        .zn_pdf_h2 {\n" +
            "            font-weight: bold;\n" +
            "            line-height: 4em;\n" +
            "            text-align: center;\n" +
            "            font-size: 15pt\n" +
            "        }\n" +
            "        \n" +
            "        .zn_pdf_h3 {\n" +
            "            font-weight: bold;\n" +
            "            line-height: 3em;\n" +
            "            text-align: center;\n" +
            "            font-size: 14pt\n" +
            "        }\n" +
            "        \n" +
            "        .zn_pdf_qccode_img {\n" +
            "            display: block;\n" +
            "            width: 200px;\n" +
            "            margin: 1em auto\n" +
            "        }\n" +
            "    </style>\n" +
            "</head>\n" +
            "\n" +
            "<body id=\"content\">\n" +
            "    <div class=\"zn_pdf_header\">\n" +
            "        <p>生成时间：{&time} </p>\n" +
            "    </div>\n" +
            "    <h3 class=\"zn_pdf_h2\">\n" +
            "        <!-- {&study-name}检查单 -->\n" +
            "        示例医院检查单\n" +
            "    </h3>\n" +
            "    <div class=\"zn_pdf_basicInfor\">\n" +
            "        <table class=\"zn_pdf_tabel\">\n" +
            "            <tbody>\n" +
            "                <tr class=\"firstRow\">\n" +
            "                    <td rowspan=\"4\" class=\"zn_pdf_table_tit zn_pdf_table_tdCenter\" style=\"width:4em;\">\n" +
            "                        <p>\n" +
            "                            基\n" +
            "                        </p>\n" +
            "                        <p>\n" +
            "                            本\n" +
            "                        </p>\n" +
            "                        <p>\n" +
            "                            信\n" +
            "                        </p>\n" +
            "                        <p>\n" +
            "                            息\n" +
            "                        </p>\n" +
            "                    </td>\n" +
            "                    <td class=\"zn_pdf_table_tit\">\n" +
            "                        姓名\n" +
            "                    </td>\n" +
            "                    <td>\n" +
            "                        {&patient-name}\n" +
            "                    </td>\n" +
            "                    <td class=\"zn_pdf_table_tit\">\n" +
            "                        姓名拼音\n" +
            "                    </td>\n" +
            "                    <td>\n" +
            "                        {&patient-name-spell}\n" +
            "                    </td>\n" +
            "                    <td rowspan=\"4\" style=\"width:150px;\">\n" +
            "                        <img src=\"{&patient-face-url}\" width=\"100%\">\n" +
            "                    </td>\n" +
            "                </tr>\n" +
            "                <tr>\n" +
            "                    <td class=\"zn_pdf_table_tit\">\n" +
            "                        身高\n" +
            "                    </td>\n" +
            "                    <td>\n" +
            "                        {&patient-height}\n" +
            "                    </td>\n" +
            "                    <td class=\"zn_pdf_table_tit\">\n" +
            "                        体重\n" +
            "                    </td>\n" +
            "                    <td>\n" +
            "                        {&patient-weight}\n" +
            "                    </td>\n" +
            "                </tr>\n" +
            "                <tr>\n" +
            "                    <td class=\"zn_pdf_table_tit\">\n" +
            "                        年龄\n" +
            "                    </td>\n" +
            "                    <td>\n" +
            "                        {&patient-age}岁\n" +
            "                    </td>\n" +
            "                    <td class=\"zn_pdf_table_tit\">联系电话</td>\n" +
            "                    <td>{&patient-phone}</td>\n" +
            "                </tr>\n" +
            "                <tr>\n" +
            "                    <td class=\"zn_pdf_table_tit\">\n" +
            "                        唯一标识项<br>\n" +
            "                    </td>\n" +
            "                    <td>\n" +
            "                        身份证<br>\n" +
            "                    </td>\n" +
            "                    <td class=\"zn_pdf_table_tit\">\n" +
            "                        唯一标识号\n" +
            "                    </td>\n" +
            "                    <td>\n" +
            "                        {&patient-identify}\n" +
            "                    </td>\n" +
            "                </tr>\n" +
            "            </tbody>\n" +
            "        </table>\n" +
            "    </div>\n" +
            "    <div class=\"zn_pdf_checklist\">\n" +
            "        <h3 class=\"zn_pdf_h3\">\n" +
            "            检查项目清单\n" +
            "        </h3>\n" +
            "        <table class=\"zn_pdf_tabel\">\n" +
            "            <tbody>\n" +
            "                <tr class=\"firstRow\">\n" +
            "                    <td class=\"zn_pdf_table_tit zn_pdf_table_tdCenter\" style=\"width:4em;\">\n" +
            "                        序号\n" +
            "                    </td>\n" +
            "                    <td class=\"zn_pdf_table_tit\" style=\"width:10em;\">\n" +
            "                        项目名称\n" +
            "                    </td>\n" +
            "                    <td class=\"zn_pdf_table_tit\" style=\"width:6em;\">\n" +
            "                        预约时间\n" +
            "                    </td>\n" +
            "                    <td class=\"zn_pdf_table_tit\" style=\"width:6em;\">\n" +
            "                        完成情况\n" +
            "                    </td>\n" +
            "                    <td class=\"zn_pdf_table_tit\">\n" +
            "                        备注\n" +
            "                    </td>\n" +
            "                    <td class=\"zn_pdf_table_tit\" style=\"width:150px;\">\n" +
            "                        医生签名\n" +
            "                    </td>\n" +
            "                </tr>\n" +
            "                {&table-main}\n" +
            "            </tbody>\n" +
            "        </table>\n" +
            "    </div>\n" +
            "    <div class=\"zn_pdf_qccode\">\n" +
            "        <h3 class=\"zn_pdf_h3\">\n" +
            "            患者二维码\n" +
            "        </h3>\n" +
            "        <img class=\"zn_pdf_qccode_img\" src=\"{&qrcode-url}\" alt=\"\">\n" +
            "    </div>\n" +
            "\n" +
            "\n" +
            "        <script>\n" +
            "        </script></body>\n" +
            "\n" +
            "</html>"

    /**
     * Resolves the allocation data and wires the refresh, permission and print handlers. Loading
     * itself is left to the first refresh.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        this.findViewById<Topbar>(R.id.top_bar).showBackButton()
        this.findViewById<Topbar>(R.id.top_bar).screenIsLandscape = false

        // If the "data" extra is absent, mData is null and allocationInfoToList returns an empty
        // list, which sends the code into the fallback below.
        mData = intent.extras?.getParcelable<PatientAllocationInfoResponse.PatientAllocationInfo>("data")
        // list, listFirst and patientInfo are captured by the refresh listener. The values they
        // hold when onCreate ends are what every later refresh uses.
        var list = allocationInfoToList()
        // 病人基本信息取第一个资源的数据
        var listFirst = ResourceAllocationInfo()
        // These defaults stay when no allocation is found. An empty subject gives an empty id and
        // blank name fields in the sheet.
        var patientInfo = BaseSubjectVO()
        if (list.isNotEmpty()) {
            // The first allocation supplies both the phone and identifier row (through listFirst)
            // and the patient header. A null subject falls back to an empty one.
            listFirst = list[0]
            patientInfo = list[0].subjectVO ?: BaseSubjectVO()
        } else {
            // Fallback source used when the intent yields no allocations.
            mData = DataTransport.data
            list = allocationInfoToList()

            if (list.isNotEmpty()) {
                listFirst = list[0]
                patientInfo = list[0].subjectVO ?: BaseSubjectVO()
            }
        }
        // 数据异常
        if (TextUtils.isEmpty(patientInfo.id)) {
            // A first allocation whose subject has no id also triggers the fallback, even when the
            // intent did supply a list. list is replaced even if the fallback list is empty, while
            // listFirst and patientInfo keep their earlier values in that case.
            mData = DataTransport.data
            list = allocationInfoToList()

            if (list.isNotEmpty()) {
                listFirst = list[0]
                patientInfo = list[0].subjectVO ?: BaseSubjectVO()
            }
        }
        // Each pull calls refreshData with the values resolved above. Nothing is re-read from the
        // intent or from DataTransport on a refresh.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            refreshData(list, patientInfo, listFirst)

        }
        // The first load starts through autoRefresh only when the Bluetooth permission is granted.
        // If it is refused, nothing is loaded until the user pulls to refresh. The subscription is
        // bound to the activity lifecycle.
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.BLUETOOTH).bindToLifecycle(this).subscribe{
            if (it) {
                findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
            }
        }

        // Page script can call bridge.print(). Only the @JavascriptInterface method of
        // PrintJavaInterface is reachable from the page.
        findViewById<WebView>(R.id.wv).addJavascriptInterface(PrintJavaInterface(this), "bridge")
        // 打印按钮
        findViewById<FloatingActionButton>(R.id.fab_print).setOnClickListener {
            // A new interface object is made for each click; it keeps its own weak reference to
            // this activity.
            PrintJavaInterface(this).print()
        }
    }

    /**
     * Runs one load. With no allocations it renders at once. Otherwise a chain fetches the process
     * info, then the photo, then the QR code, one after another on the io scheduler. The
     * main-thread handlers render the sheet when the chain completes or fails. onNext only stops
     * the refresh indicator; rendering happens in onComplete or onError.
     */
    private fun refreshData(
        list: ArrayList<ResourceAllocationInfo>,
        patientInfo: BaseSubjectVO,
        listFirst: ResourceAllocationInfo
    ) {
        // 获取下载服务
        HttpMethods.getInstance().setOkHttpClient(CallingApplication.initForImageLoadingOkHttpClient())
        // downloadService is read only after the client and the base address have been set on the
        // HttpMethods instance.
        HttpMethods.getInstance()
            .init(this, "https://rcs.console.example/api/rcs/")
        downloadService = HttpMethods.getInstance().downloadService
        // 下载观察者
        val fileDownLoadObserver = object : FileDownloadCallback<File>() {
            override fun onDownLoadSuccess(file: File) {
            }

            override fun onDownLoadFail(e: Throwable) {
            }

            override fun onProgress(progress: Int, total: Int) {
            }
        }

        // Retrofit instance for the QR-code request. The patient request below creates its service
        // from this same instance.
        val retrofit =
            RequestEngineer.getRetrofit("https://rcs.console.example/api/rcs/")
        val request = retrofit.create(ResourceAllocationRequest::class.java)
        // With no allocations there is no subject reference or id for the requests. The sheet is
        // rendered right away with the current image fields and an empty checklist.
        if (list.isEmpty()) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
            // 无检查项
            setupHtmlString(patientInfo, faceFilePath, qrCodeFile, listFirst, list)
            refreshWebView()
            return
        }

        // The first allocation's subject reference selects the patient, and every later step
        // depends on this response. concatMapDelayError subscribes to each inner stream only after
        // the previous one ends.
        retrofit.create(PatientRequest::class.java)
            .getPatientProcessInfo(list[0].subjectReferenceId.toString())
            .bindToLifecycle(this)
            .concatMapDelayError {
                mPatientProgressInfo = it.data
                // No photo attachment. Returning an empty stream from this step ends the chain
                // before the QR-code steps, and the completion handler renders the sheet on the
                // main thread so the patient data still shows.
                if (mPatientProgressInfo?.attachmentVO == null) {
                    return@concatMapDelayError Observable.empty()
                }
                // The download's response body becomes the stream value for the photo save step.
                downloadService?.download(mPatientProgressInfo?.attachmentVO?.downloadUrl)
            }
            .map {
                // The stream value is the response body. The file name comes from the stored
                // process info, not from the body.
                val attachmentVO = mPatientProgressInfo?.attachmentVO
                // 保存头像图片
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Example: an attachment named dir/photo.png is saved as photo.png. A null
                    // name, or a name that reduces to . or .., is saved as file.
                    val faceFileName = localFileName(attachmentVO?.name) ?: "file"
                    // use closes the response body after saveFile has copied its stream.
                    it.use { body ->
                        fileDownLoadObserver.saveFile(
                            body.byteStream(),
                            openFileOutput(faceFileName, Context.MODE_PRIVATE)
                        )
                    }
                    // On R and above the photo goes to app-private storage through openFileOutput,
                    // and the sheet links that file. "file" is used when the attachment has no
                    // usable name.
                    faceFilePath = getFileStreamPath(faceFileName)
                } else {
                    // Below R, the body goes to the download cache folder under the name from
                    // localFileName, which may be null.
                    faceFilePath = fileDownLoadObserver.saveFile(
                        it.byteStream(),
                        FileUtils.getDownloadCache(),
                        localFileName(attachmentVO?.name)
                    )
                }
            }
            .concatMapDelayError {
                // Requests the QR code by the first allocation's id. This step runs only after the
                // photo has been saved.
                request.getQRCodeImage(list[0].id.toString())
            }
            .map {
                // Stored for the file name used in the QR save step; the file info itself is
                // passed on to the download step.
                qrCodeFileInfo = it.data
                it.data
            }
            .concatMapDelayError {
                // Downloads from the address given in the QR file info.
                downloadService?.download(it.downloadUrl)
            }
            .map {
                // 保存二维码图片
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Same rule as the photo: an attachment named a/qr.png is stored as qr.png,
                    // and a null name, . or .. gives qrCode.
                    val qrCodeFileName = localFileName(qrCodeFileInfo?.name) ?: "qrCode"
                    it.use { body ->
                        fileDownLoadObserver.saveFile(
                            body.byteStream(),
                            openFileOutput(qrCodeFileName, Context.MODE_PRIVATE)
                        )
                    }
                    // Same naming as the photo: "qrCode" when the server gives no usable name.
                    qrCodeFile = getFileStreamPath(qrCodeFileName)
                } else  {
                    // Below R, the QR image goes to the download cache folder under the stripped
                    // name.
                    qrCodeFile = fileDownLoadObserver.saveFile(
                        it.byteStream(),
                        FileUtils.getDownloadCache(),
                        localFileName(qrCodeFileInfo?.name)
                    )
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()) // 回到主线程处理结果
            .subscribe({
                // Runs once, after the QR save. It only stops the indicator; the render is left to
                // the completion handler.
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(true)
            }, {
                // An error at any step still renders the sheet with whichever image fields are
                // set. Patient data and the checklist therefore appear even when a request or
                // download fails.
                LogUtils.w(it, 2023112909)
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                setupHtmlString(patientInfo, faceFilePath, qrCodeFile, listFirst, list)
                refreshWebView()
            }) {
                // Normal end: the file fields hold whichever images were saved, so the sheet is
                // rendered with them.
                setupHtmlString(patientInfo, faceFilePath, qrCodeFile, listFirst, list)
                refreshWebView()
            }
    }

    /**
     * Concatenates the five allocation groups of mData in a fixed order: processing, checked in,
     * not checked in, skipped, completed. A null mData or a null group adds nothing. The order
     * sets the checklist row numbers and decides which entry is first, whose subject feeds the
     * header fields and the requests. Example: two processing entries and one completed entry give
     * rows 1, 2 and 3, with the first processing entry as listFirst.
     */
    private fun allocationInfoToList(): ArrayList<ResourceAllocationInfo> {
        val list = ArrayList<ResourceAllocationInfo>()
        list.addAll(mData?.processingResourceAllocationVO ?: ArrayList())
        list.addAll(mData?.checkedInResourceAllocationVO ?: ArrayList())
        list.addAll(mData?.unCheckedInResourceAllocationVO ?: ArrayList())
        list.addAll(mData?.skipedResourceAllocationVO ?: ArrayList())
        list.addAll(mData?.completedResourceAllocationVO ?: ArrayList())
        
        return list
    }

    /**
     * Reduces a name from the server to its last path segment, so the saved file lands in the
     * chosen folder itself. A null name gives null, and . or .. also give null. Example:
     * ../../x.png gives x.png.
     */
    private fun localFileName(name: String?): String? {
        // When name is null, the elvis branch returns name itself, which is null.
        val baseName = name?.let { File(it).name } ?: return name
        return baseName.takeUnless { it == "." || it == ".." }
    }

    /**
     * Builds the page from scratch: it resets the template, then swaps each placeholder for
     * patient data and the generated rows. The two file parameters shadow the fields of the same
     * names, so the values shown are those the caller passes in.
     */
    fun setupHtmlString(
        patientInfo: BaseSubjectVO,
        faceFilePath: File?,
        qrCodeFile: File?,
        listFirst: ResourceAllocationInfo,
        list: ArrayList<ResourceAllocationInfo>
    ) {
        // Restarting from the template is needed because replace consumes the placeholders.
        // Working on the previous output would find none of them and keep the old values.
        htmlString = "<!DOCTYPE html>\n" +
                "<html lang=\"en\" dir=\"ltr\">\n" +
                "\n" +
                "<head>\n" +
                "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "\n" +
                "    <title>检查单</title>\n" +
                "    <style>\n" +
                "        * {\n" +
                "            margin: 0;\n" +
                "            padding: 0;\n" +
                "            border: 0 none;\n" +
                "            font-family: \"微软雅黑\";\n" +
                "            font-size: 11pt;\n" +
                "            box-sizing: border-box\n" +
                "        }\n" +
                "        \n" +
                "        li,\n" +
                "        ul {\n" +
                "            list-style: none\n" +
                "        }\n" +
                "        \n" +
                "        a {\n" +
                "            display: block;\n" +
                "            text-decoration: none\n" +
                "        }\n" +
                "        \n" +
                "        a:hover {\n" +
                "            text-decoration: none\n" +
                "        }\n" +
                "        \n" +
                "        select option {\n" +
                "            width: 100%\n" +
                "        }\n" +
                "        \n" +
                "         ::-webkit-scrollbar {\n" +
                "            width: 5pt;\n" +
                "            height: 5pt\n" +
                "        }\n" +
                "        \n" +
                "         ::-webkit-scrollbar-track-piece {\n" +
                "            background-color: rgba(0, 0, 0, 0.2);\n" +
                "            -webkit-border-radius: 6pt\n" +
                "        }\n" +
                "        \n" +
                "         ::-webkit-scrollbar-thumb:vertical {\n" +
                "            height: 5pt;\n" +
                "            background-color: rgba(125, 125, 125, 0.7);\n" +
                "            -webkit-border-radius: 6pt\n" +
                "        }\n" +
                "        \n" +
                "         ::-webkit-scrollbar-thumb:horizontal {\n" +
                "            width: 5pt;\n" +
                "            background-color: rgba(125, 125, 125, 0.7);\n" +
                "            -webkit-border-radius: 6pt\n" +
                "        }\n" +
                "        \n" +
                "        .clear {\n" +
                "            clear: both\n" +
                "        }\n" +
                "        \n" +
                "        .clearfix:after {\n" +
                "            content: \".\";\n" +
                "            display: block;\n" +
                "            height: 0;\n" +
                "            clear: both;\n" +
                "            visibility: hidden\n" +
                "        }\n" +
                "        \n" +
                "        .clearfix {\n" +
                "            display: inline-block\n" +
                "        }\n" +
                "        \n" +
                "        *html .clearfix {\n" +
                "            height: 1%\n" +
                "        }\n" +
                "        \n" +
                "        .clearfix {\n" +
                "            display: block\n" +
                "        }\n" +
                "        \n" +
                "        .left {\n" +
                "            float: left\n" +
                "        }\n" +
                "        \n" +
                "        .right {\n" +
                "            float: right\n" +
                "        }\n" +
                "        \n" +
                "        .wrapper,\n" +
                "        .zn_container {\n" +
                "            width: 1024pt;\n" +
                "            margin: 0 auto\n" +
                "        }\n" +
                "        \n" +
                "        .zn_txtOver {\n" +
                "            overflow: hidden;\n" +
                "            text-overflow: ellipsis;\n" +
                "            white-space: nowrap\n" +
                "        }\n" +
                "        \n" +
                "        img {\n" +
                "            font-size: 0;\n" +
                "            line-height: 0\n" +
                "        }\n" +
                "        \n" +
                "        body {\n" +
                "            padding: 20px\n" +
                "        }\n" +
                "        \n" +
                "        .zn_pdf_header {\n" +
                "            position: fixed;\n" +
                "            top: 0;\n" +
                "            right: 0;\n" +
                "            right: 20px;\n" +
                "            text-align: right;\n" +
                "            font-size: 5pt\n" +
                "        }\n" +
                "        \n" +
                "        .zn_pdf_tabel {\n" +
                "            width: 100%;\n" +
                "            border-collapse: collapse\n" +
                "        }\n" +
                "        \n" +
                "        .zn_pdf_tabel tr td {\n" +
                "            border: 1pt solid #ddd;\n" +
                "            padding: 10pt;\n" +
                "            vertical-align: middle\n" +
                "        }\n" +
                "        \n" +
                "        .zn_pdf_tabel .zn_pdf_table_tit {\n" +
                "            font-weight: bold\n" +
                "        }\n" +
                "        \n" +
                "        .zn_pdf_tabel .zn_pdf_table_tdCenter {\n" +
                "            text-align: center\n" +
                "        }\n" +
                "        \n" +
                "        .zn_pdf_h2 {\n" +
                "            font-weight: bold;\n" +
                "            line-height: 4em;\n" +
                "            text-align: center;\n" +
                "            font-size: 15pt\n" +
                "        }\n" +
                "        \n" +
                "        .zn_pdf_h3 {\n" +
                "            font-weight: bold;\n" +
                "            line-height: 3em;\n" +
                "            text-align: center;\n" +
                "            font-size: 14pt\n" +
                "        }\n" +
                "        \n" +
                "        .zn_pdf_qccode_img {\n" +
                "            display: block;\n" +
                "            width: 200px;\n" +
                "            margin: 1em auto\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "\n" +
                "<body id=\"content\">\n" +
                "    <div class=\"zn_pdf_header\">\n" +
                "        <p>生成时间：{&time} </p>\n" +
                "    </div>\n" +
                "    <h3 class=\"zn_pdf_h2\">\n" +
                "        <!-- {&study-name}检查单 -->\n" +
                "        示例医院检查单\n" +
                "    </h3>\n" +
                "    <div class=\"zn_pdf_basicInfor\">\n" +
                "        <table class=\"zn_pdf_tabel\">\n" +
                "            <tbody>\n" +
                "                <tr class=\"firstRow\">\n" +
                "                    <td rowspan=\"4\" class=\"zn_pdf_table_tit zn_pdf_table_tdCenter\" style=\"width:4em;\">\n" +
                "                        <p>\n" +
                "                            基\n" +
                "                        </p>\n" +
                "                        <p>\n" +
                "                            本\n" +
                "                        </p>\n" +
                "                        <p>\n" +
                "                            信\n" +
                "                        </p>\n" +
                "                        <p>\n" +
                "                            息\n" +
                "                        </p>\n" +
                "                    </td>\n" +
                "                    <td class=\"zn_pdf_table_tit\">\n" +
                "                        姓名\n" +
                "                    </td>\n" +
                "                    <td>\n" +
                "                        {&patient-name}\n" +
                "                    </td>\n" +
                "                    <td class=\"zn_pdf_table_tit\">\n" +
                "                        姓名拼音\n" +
                "                    </td>\n" +
                "                    <td>\n" +
                "                        {&patient-name-spell}\n" +
                "                    </td>\n" +
                "                    <td rowspan=\"4\" style=\"width:150px;\">\n" +
                "                        <img src=\"{&patient-face-url}\" width=\"100%\">\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "                <tr>\n" +
                "                    <td class=\"zn_pdf_table_tit\">\n" +
                "                        身高\n" +
                "                    </td>\n" +
                "                    <td>\n" +
                "                        {&patient-height}\n" +
                "                    </td>\n" +
                "                    <td class=\"zn_pdf_table_tit\">\n" +
                "                        体重\n" +
                "                    </td>\n" +
                "                    <td>\n" +
                "                        {&patient-weight}\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "                <tr>\n" +
                "                    <td class=\"zn_pdf_table_tit\">\n" +
                "                        年龄\n" +
                "                    </td>\n" +
                "                    <td>\n" +
                "                        {&patient-age}岁\n" +
                "                    </td>\n" +
                "                    <td class=\"zn_pdf_table_tit\">联系电话</td>\n" +
                "                    <td>{&patient-phone}</td>\n" +
                "                </tr>\n" +
                "                <tr>\n" +
                "                    <td class=\"zn_pdf_table_tit\">\n" +
                "                        唯一标识项<br>\n" +
                "                    </td>\n" +
                "                    <td>\n" +
                "                        身份证<br>\n" +
                "                    </td>\n" +
                "                    <td class=\"zn_pdf_table_tit\">\n" +
                "                        唯一标识号\n" +
                "                    </td>\n" +
                "                    <td>\n" +
                "                        {&patient-identify}\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </tbody>\n" +
                "        </table>\n" +
                "    </div>\n" +
                "    <div class=\"zn_pdf_checklist\">\n" +
                "        <h3 class=\"zn_pdf_h3\">\n" +
                "            检查项目清单\n" +
                "        </h3>\n" +
                "        <table class=\"zn_pdf_tabel\">\n" +
                "            <tbody>\n" +
                "                <tr class=\"firstRow\">\n" +
                "                    <td class=\"zn_pdf_table_tit zn_pdf_table_tdCenter\" style=\"width:4em;\">\n" +
                "                        序号\n" +
                "                    </td>\n" +
                "                    <td class=\"zn_pdf_table_tit\" style=\"width:10em;\">\n" +
                "                        项目名称\n" +
                "                    </td>\n" +
                "                    <td class=\"zn_pdf_table_tit\" style=\"width:6em;\">\n" +
                "                        预约时间\n" +
                "                    </td>\n" +
                "                    <td class=\"zn_pdf_table_tit\" style=\"width:6em;\">\n" +
                "                        完成情况\n" +
                "                    </td>\n" +
                "                    <td class=\"zn_pdf_table_tit\">\n" +
                "                        备注\n" +
                "                    </td>\n" +
                "                    <td class=\"zn_pdf_table_tit\" style=\"width:150px;\">\n" +
                "                        医生签名\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "                {&table-main}\n" +
                "            </tbody>\n" +
                "        </table>\n" +
                "    </div>\n" +
                "    <div class=\"zn_pdf_qccode\">\n" +
                "        <h3 class=\"zn_pdf_h3\">\n" +
                "            患者二维码\n" +
                "        </h3>\n" +
                "        <img class=\"zn_pdf_qccode_img\" src=\"{&qrcode-url}\" alt=\"\">\n" +
                "    </div>\n" +
                "\n" +
                "\n" +
                "        <script>\n" +
                "        </script></body>\n" +
                "\n" +
                "</html>"

        // The pattern gives year-month-day and 24-hour time with seconds, using the device's
        // default locale.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        htmlString = htmlString.replace(
            TIME, sdf.format(System.currentTimeMillis())
        )
        // 插入页面的文本需转义，避免注入HTML/脚本
        htmlString = htmlString.replace(PATIENT_NAME, TextUtils.htmlEncode(patientInfo?.patientName ?: ""))
        htmlString =
            htmlString.replace(PATIENT_NAME_SPELL, TextUtils.htmlEncode(patientInfo?.patientNameShort ?: ""))
        htmlString = htmlString.replace(
            PATIENT_FACE_URL,
            TextUtils.htmlEncode(String.format("file://%s", faceFilePath?.absolutePath))
        ).replace(
            PATIENT_AGE,
            "${patientInfo.age ?: "--"}"
        ).replace(
            PATIENT_HEIGHT,
            "${if (TextUtils.isEmpty(patientInfo.height)) "--" else TextUtils.htmlEncode(patientInfo.height ?: "")}cm"
        )
            .replace(
                PATIENT_WEIGHT,
                "${if (TextUtils.isEmpty(patientInfo.weight)) "--" else TextUtils.htmlEncode(patientInfo.weight ?: "")}kg"
            )
            .replace(PATIENT_PHONE, TextUtils.htmlEncode(listFirst?.subjectVO?.phone ?: ""))
            .replace(PATIENT_IDENTIFY, TextUtils.htmlEncode(listFirst?.subjectVO?.uniqueIdentifier ?: ""))
            .replace(QR_CODE_URL, TextUtils.htmlEncode(String.format("file://%s", qrCodeFile?.absolutePath)))

        // One row per allocation, in list order. An empty list leaves the table with only its
        // header row.
        val sb = StringBuilder()
        for (i in list.indices) {
            // A missing resource or period list falls back to empty values, so every allocation
            // still gets a row.
            val resourceInfo = list[i].resourceVO ?: ResourceInfo()
            val periods = resourceInfo.periods ?: ArrayList()
            var startTime = ""
            var endTime = ""
            // Only the first period is shown. Without a period, the time cell holds just the dash
            // from the row format.
            if (periods.isNotEmpty()) {
                startTime = periods[0].startAtString ?: ""
                endTime = periods[0].endAtString ?: ""
            }
            // Rows are numbered from 1: the third allocation (i = 2) becomes row 3.
            var rowData = String.format(
                ROW_DATA_FORMAT,
                i + 1,
                TextUtils.htmlEncode(resourceInfo.name ?: ""),
                TextUtils.htmlEncode(startTime),
                TextUtils.htmlEncode(endTime)
            )
            sb.append(rowData)
        }
        // The rows are inserted last. Each value in them was already encoded when its row was
        // formatted.
        htmlString = htmlString.replace(TABLE_MAIN, sb.toString())
    }

    /**
     * Loads whatever htmlString holds into the WebView, so it must be called after
     * setupHtmlString.
     */
    fun refreshWebView() {
        // The client type depends on the API level: CustomWebViewClientSupportAndroidQ from R
        // upward, CustomWebViewClient below R. Either one is created on the first call and then
        // reused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (webViewClient == null) {
                webViewClient = CustomWebViewClientSupportAndroidQ(this)
                findViewById<WebView>(R.id.wv).webViewClient = webViewClient!!
            }
        } else {
            if (webViewClient == null) {
                webViewClient = CustomWebViewClient(this)
                findViewById<WebView>(R.id.wv).webViewClient = webViewClient!!
            }
        }
        // Unlike the web view client, the chrome client is replaced on every call.
        findViewById<WebView>(R.id.wv).webChromeClient = CustomWebChromeClient()
        findViewById<WebView>(R.id.wv).settings.also {
            // 如果访问的页面中要与Javascript交互，则webView必须设置支持Javascript
            it.javaScriptEnabled = true
            it.javaScriptCanOpenWindowsAutomatically = true
            it.allowFileAccess = true
            it.allowFileAccessFromFileURLs = true
            it.allowUniversalAccessFromFileURLs = true
            it.allowContentAccess = true
            it.blockNetworkImage = false
            it.blockNetworkLoads = false
            it.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // 不支持缩放
            it.setSupportZoom(false)
            // 设定缩放控件隐藏
            it.displayZoomControls = false
            it.setBuiltInZoomControls(false)
            // 使用宽视口
            it.useWideViewPort = true
            // 自适应屏幕
            it.loadWithOverviewMode = true
            // 设置文本的缩放倍数，默认为 100
            it.textZoom = 100
        }
        findViewById<WebView>(R.id.wv).loadDataWithBaseURL(
            "file:///storage/emulated/0/clinify/download",
            htmlString, "text/html", "utf-8", "about:blank"
        )
        // Stops the indicator in case it is still running. The callers in refreshData have already
        // finished it with a result.
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
    }

    /**
     * Exposed to page script as bridge and also called directly by the print button. It reaches
     * the activity only through the weak reference.
     */
    class PrintJavaInterface(sourceActivity: WebViewActivity) {
        private var sourceActivity: WebViewActivity
        /**
         * Read by print and createWebPrintJob. Once the activity has been collected, both return
         * without doing anything.
         */
        var activity: WeakReference<WebViewActivity>

        init {
            this.sourceActivity = sourceActivity
            this.activity = WeakReference<WebViewActivity>(sourceActivity)
        }

        /**
         * JavaScript calls into interface methods arrive on a WebView background thread, so the
         * job creation is handed to the activity's post instead of running here.
         */
        @JavascriptInterface
        fun print() {
            activity.get()?.post {
                createWebPrintJob()
            }
        }

        /**
         * Shows a spinning progress dialog and starts a print job from the WebView's content
         * through the system PrintManager. It then polls the job's state and turns the dialog into
         * a cancelled, failed or completed message.
         */
        fun createWebPrintJob() {
            // Returns before showing any dialog if the activity is gone.
            val activityLocal = activity.get() ?: return
            val alertDialog = AlertUtils.showAlert(
                activityLocal,
                SweetAlertDialog.PROGRESS_TYPE,
                "正在打印",
                "打印中，请稍后..."
            )
            alertDialog.progressHelper?.spin()
            alertDialog.show()
            //getSystemService返回给我们的是一个打印管理器，在它里面，再去通过createPrintDocumentAdapter适配器函数。 我们知道，本身PrintDocumentAdapter在打印中也是必须的。
            var lastPrintJob: PrintJob? = null

            (activityLocal.getSystemService(Context.PRINT_SERVICE) as? PrintManager)?.let { printManager ->
                // 创建一个打印文档 文档名称
                val jobName: String = activityLocal.getString(R.string.app_name) + " Document"
                // 指定着打印的文档
                val printAdapter: PrintDocumentAdapter = activityLocal.findViewById<WebView>(R.id.wv)?.createPrintDocumentAdapter(jobName) ?: return
                // PrintAttributes.Builder().build() 指定了打印相关属性
                lastPrintJob = printManager.print(
                    jobName,
                    printAdapter,
                    PrintAttributes.Builder().build()
                )
            }
            // Polling step, posted once right after the job is started. It checks the last job in
            // this order: cancelled, failed, completed. The first match updates the dialog and
            // ends the loop by not reposting. Otherwise the step reposts itself after 2000 ms, so
            // a job still queued or printing is checked every two seconds.
            class CallBack : Runnable {
                override fun run() {
                    // Each final branch stops the spinner before changing the dialog's text and
                    // type. It then returns so that no further check is scheduled.
                    if (lastPrintJob?.isCancelled == true) {
                        alertDialog.progressHelper?.stopSpinning()
                        alertDialog.setTitleText("提示")
                        alertDialog.setContentText("打印任务已取消")
                        alertDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE)
                        return
                    }
                    if (lastPrintJob?.isFailed == true) {
                        alertDialog.progressHelper?.stopSpinning()
                        alertDialog.setTitleText("错误")
                        alertDialog.setContentText("打印失败了")
                        alertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                        return
                    }
                    if (lastPrintJob?.isCompleted == true) {
                        alertDialog.progressHelper?.stopSpinning()
                        alertDialog.setTitleText("成功")
                        alertDialog.setContentText("已完成打印")
                        alertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                        return
                    }
                    // 延时继续去查询打印状态
                    activityLocal.postDelayed(this, 2000)
                }
            }
            // 第一次触发回调查询，开启回调的流程
            activityLocal.post(CallBack())
        }

    }
}
