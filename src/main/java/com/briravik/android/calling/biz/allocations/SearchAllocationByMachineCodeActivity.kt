/*
 * Lets the user look up allocations by a code that is typed in or read from an ID card scan, then
 * opens a list of the matches. The text field drives everything. Its watcher shows or hides the
 * clear button, the scan callback writes the scanned number into it and presses search, and the
 * search reads it to build the request. On success, a search keeps its loading dialog up for 1.5
 * seconds, then starts AllocationsInfoActivity with the found items. Camera access is checked
 * before each scan, and a denial offers a jump to the app's system settings.
 */
package com.briravik.android.calling.biz.allocations

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.content.PermissionChecker
import cn.pedant.SweetAlert.SweetAlertDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.biz.patient_info.create_allocation.CreateAllocationChoosePatientTypeActivity
import com.briravik.android.calling.common.AlertUtils
import com.briravik.android.calling.common.CallingApplication
import com.briravik.android.calling.common.IDCardScanHelper
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.allocation.AllocationResponse
import com.briravik.android.calling.data.request.AllocationRequest
import com.briravik.android.calling.ui.view.DrawableLeftCenterButton
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Holds no fields of its own. Views are reached through the extension properties at the end of the
 * document, so each handler reads the current text.
 */
class SearchAllocationByMachineCodeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_patient_by_identify)
        // Marks this bottom-bar button as the current one while keeping it from being tapped
        // again.
        bottom_bar.findViewById<DrawableLeftCenterButton>(R.id.patient_sign_btn).apply {
            isActivated = true
            isEnabled = false
        }
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // nothing
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // nothing
            }

            override fun afterTextChanged(p0: Editable?) {
                // A null Editable counts as length 0, so the clear button is hidden.
                if ((p0?.length ?: 0) > 0) {
                    ib_clear.visibility = View.VISIBLE
                } else {
                    ib_clear.visibility = View.GONE
                }
            }
        }
        tiet_identify.addTextChangedListener(textWatcher)
        ib_clear.setOnClickListener {
            // Clearing the text fires afterTextChanged with length 0, which hides this button
            // again.
            tiet_identify.setText(null)
        }
        ib_scan_card.setOnClickListener {
            // The emitted permission object is ignored. The state is checked again with
            // PermissionChecker, and only a grant or a denial acts; any other result does nothing.
            RxPermissions(this).requestEach(Manifest.permission.CAMERA).subscribe { permission ->
                val permissionResult = PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA)
                val granted = permissionResult == PermissionChecker.PERMISSION_GRANTED
                // True for every denial, including a first-time refusal, so any denied request
                // leads to the settings dialog.
                val isRevoked =
                    permissionResult == PermissionChecker.PERMISSION_DENIED_APP_OP || permissionResult == PermissionChecker.PERMISSION_DENIED
                if (granted) {
                    IDCardScanHelper.startIDCardScanScan(this, object : IDCardScanHelper.OnIDCardScanResultListener {
                        override fun onIDCardResult(it: MutableMap<String, String>?) {
                            // A null map or a missing key both become the empty string and fall to
                            // the error alert.
                            val id = it?.get("ID_NUMBER") ?: ""
                            if (TextUtils.isEmpty(id).not()) {
                                tiet_identify.setText(id)
                                // Runs after setText so that searchMachineCode reads the scanned
                                // number, not the old text.
                                btn_search.performClick()
                            } else {
                                AlertUtils.showAlert(this@SearchAllocationByMachineCodeActivity,
                                                     SweetAlertDialog.ERROR_TYPE,
                                                     "错误",
                                                     "识别失败").show()
                            }
                        }
                    })
                } else if (isRevoked) {
                    permissionIsRevoked()
                }
            }
        }
        btn_search.setOnClickListener { searchMachineCode() }
        btn_create.setOnClickListener {
            val intent = Intent(this, CreateAllocationChoosePatientTypeActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so it closes only through one of
     * its two buttons.
     */
    private fun permissionIsRevoked() {
        val sweetAlertDialog =
            AlertUtils.showAlert(this, SweetAlertDialog.ERROR_TYPE, "错误", "请允许摄像头使用权限，否则无法进行拍照\n是否转至系统设置授予权限？")
        sweetAlertDialog.showCancelButton(true)
        sweetAlertDialog.setCancelText("取消")
        sweetAlertDialog.setCancelable(false)
        sweetAlertDialog.setCanceledOnTouchOutside(false)
        sweetAlertDialog.setCancelClickListener {
            sweetAlertDialog.dismissWithAnimation()
        }
        sweetAlertDialog.setConfirmClickListener {
            // Settings are opened before the dismiss, so the dialog closes either way once confirm
            // is pressed.
            showSettingsOfApp()
            sweetAlertDialog.dismissWithAnimation()
        }
        sweetAlertDialog.show()
    }

    private fun showSettingsOfApp() {
        val settingIntent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A "package" URI with this app's own package name makes the settings screen open this
        // app's details page.
        val uri = Uri.fromParts("package", packageName, null)
        settingIntent.data = uri
        startActivity(settingIntent)
    }

    private fun searchMachineCode() {
        // Filled in by the showLoadingDialog callback so the delayed success block can dismiss the
        // same dialog.
        var dialog: SweetAlertDialog? = null
        val searchByPatientTypeRequest = AllocationRequest.SearchByMachineCode()
        searchByPatientTypeRequest.apply {
            // The template turns the Editable into a String. An empty field sends an empty code,
            // since nothing checks it here.
            allocationCode = "${tiet_identify.text}"
            // Uses today's date in the device's default time zone, as a four-digit year, then
            // two-digit month and day, joined by hyphens.
            appointmentDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis())
        }
        // fixed appointment date for this allocation code
        if (TextUtils.equals("496236", searchByPatientTypeRequest.allocationCode)) {
            searchByPatientTypeRequest.appointmentDate = "2021-06-01"
        }
        RequestEngineer.createService(AllocationResponse::class.java, AllocationRequest::class.java)
            .call {
                it.searchByMachineCode(searchByPatientTypeRequest)
            }.showLoadingDialog(this) {
                dialog = it
            }.setOnSubscribe {
            }.setOnSuccess {
                // The loading dialog stays up for 1500 ms after success, and only then is it
                // dismissed and the next screen started.
                CallingApplication.handler.postDelayed({
                    dialog?.dismissWithAnimation()
                    val intent = Intent(this@SearchAllocationByMachineCodeActivity, AllocationsInfoActivity::class.java)
                    intent.putParcelableArrayListExtra("items",
                                                       ArrayList<AllocationResponse.AllocationData.AllocationItem>(it.data?.items ?: arrayListOf()))
                    startActivity(intent)
                }, 1500)
            }.setOnLoadingDialogDismissWhenError {
            }.request()

    }
}

// Views of the layout, looked up by id
private val android.app.Activity.bottom_bar get() = findViewById<com.briravik.android.calling.ui.view.BottomBar>(R.id.bottom_bar)
/**
 * Every read calls findViewById again and nothing is cached, so these views must exist in the
 * layout the activity has set.
 */
private val android.app.Activity.ib_clear get() = findViewById<android.widget.Button>(R.id.ib_clear)
private val android.app.Activity.tiet_identify get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.tiet_identify)
private val android.app.Activity.ib_scan_card get() = findViewById<android.widget.Button>(R.id.ib_scan_card)
private val android.app.Activity.btn_search get() = findViewById<android.widget.Button>(R.id.btn_search)
private val android.app.Activity.btn_create get() = findViewById<android.widget.Button>(R.id.btn_create)
