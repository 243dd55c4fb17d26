/*
 * Collects a subject's details in a form, validates them and sends them to a remote service,
 * either updating an existing subject or creating one and binding it to a machine allocation.
 * onCreate wires the submit button and the date picker. When an AllocationInfoLocal arrives in the
 * intent, onCreate switches to edit mode and prefills the form through renderFormSubject. submit
 * copies the views into the activity's properties, valid() checks those properties, and one
 * progress dialog is then reused to show the outcome. Edit mode makes a single update call, while
 * create mode chains the update result into a bind call that uses the data returned by the first
 * request.
 */
package com.briravik.android.calling.biz.allocations.patient

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Button
import android.widget.RadioGroup
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.android.material.textfield.TextInputEditText
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.common.AlertUtils
import com.briravik.android.calling.common.LogUtils
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.local.AllocationInfoLocal
import com.briravik.android.calling.data.request.PatientRequest
import com.briravik.android.calling.ui.view.Topbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

class CreatePatientActivity : BaseActivity() {
    /**
     * Form values captured by submit(); they hold what the views contained at the last submit and
     * are what valid() checks and the request is built from.
     */
    var name: String? = null
    var age: String? = null
    var height: String? = null
    var weight: String? = null
    /**
     * Gender code mapped from the checked radio button in submit(); -1 means none is checked.
     */
    var gender: Int = -1
    var phone: String? = null
    var identifies: String? = null
    var birthday: String? = null
    var address: String? = null
    /**
     * Non-null only when opened for editing; its subjectItem prefills the form and its subjectId
     * becomes the request id.
     */
    var subjectInfo: AllocationInfoLocal? = null
    /**
     * Nullable, so it is tested with == true; only onCreate sets it to true, and only when
     * subjectInfo is non-null.
     */
    var isFromEdit: Boolean? = false
    /**
     * Used only in create mode, as the allocation the new subject is bound to; it stays null if
     * the intent lacks the extra.
     */
    var mMachineAllocationResourceId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_patient)
        findViewById<Topbar>(R.id.title_bar).showBackButton()
        mMachineAllocationResourceId = intent.getStringExtra("machineAllocationResourceId")
        findViewById<Button>(R.id.btn_submit).setOnClickListener { submit() }
        birthdayOnClick()
        // The presence of this extra alone decides between edit and create mode; prefilling must
        // follow setContentView so the views exist.
        subjectInfo = intent.getParcelableExtra("subjectInfo")
        if (subjectInfo != null) {
            isFromEdit = true
            renderFormSubject()
            Log.i("-----从编辑过来---------", "----------")
        } else {
            Log.i("-----正常创建---------", "--------------")
        }

    }

    private fun birthdayOnClick() {
        // Each tap opens a fresh picker set to today's date, not to the date already in the field,
        // and a chosen date overwrites the field text.
        findViewById<TextInputEditText>(R.id.tiet_birthday).setOnClickListener {
            val c: Calendar = Calendar.getInstance()
            val year: Int = c.get(Calendar.YEAR)
            val month: Int = c.get(Calendar.MONTH)
            val day: Int = c.get(Calendar.DAY_OF_MONTH)
            DatePickerDialog(
                this,
                { view, y, m, d ->
                    findViewById<TextInputEditText>(R.id.tiet_birthday).setText(
                        setDateFormat(
                            y,
                            m,
                            d
                        )
                    )
                },
                year,
                month,
                day
            ).show()
        }
    }

    /**
     * Calendar months are zero-based, hence m + 1, and nothing is zero-padded: y = 2021, m = 2, d
     * = 5 gives "2021-3-5".
     */
    fun setDateFormat(y: Int, m: Int, d: Int): String = "$y-${m + 1}-$d"

    /**
     * Missing values become empty strings, and a gender code other than "0", "1", "2" or "9"
     * leaves the radio group as it was.
     */
    private fun renderFormSubject() {
        findViewById<TextInputEditText>(R.id.tiet_name).setText(subjectInfo?.subjectItem?.subjectName ?: "")
        findViewById<TextInputEditText>(R.id.tiet_age).setText(subjectInfo?.subjectItem?.subjectAge ?: "")
        when(subjectInfo?.subjectItem?.subjectGender) {
            "0" -> findViewById<RadioGroup>(R.id.rg_gender).check(R.id.rb_other)
            "1" -> findViewById<RadioGroup>(R.id.rg_gender).check(R.id.rb_male)
            "2" -> findViewById<RadioGroup>(R.id.rg_gender).check(R.id.rb_female)
            "9" -> findViewById<RadioGroup>(R.id.rg_gender).check(R.id.rb_not_know)
        }
        findViewById<TextInputEditText>(R.id.tiet_height).setText(subjectInfo?.subjectItem?.subjectHeight ?: "")
        findViewById<TextInputEditText>(R.id.tiet_weight).setText(subjectInfo?.subjectItem?.subjectWeight ?: "")
        findViewById<TextInputEditText>(R.id.tiet_birthday).setText(subjectInfo?.subjectItem?.subjectBirthday ?: "")
        findViewById<TextInputEditText>(R.id.tiet_address).setText(subjectInfo?.subjectItem?.subjectAddress ?: "")
        findViewById<TextInputEditText>(R.id.tiet_phone).setText(subjectInfo?.subjectItem?.subjectPhone ?: "")
        findViewById<TextInputEditText>(R.id.tiet_identifies).setText(subjectInfo?.subjectItem?.subjectIdentifiedId ?: "")
    }

    /**
     * Fields must be read and gender mapped before valid(), since valid() checks the properties
     * rather than the views. Invalid input returns before any dialog is shown or any request is
     * made.
     */
    private fun submit() {
        this.name = findViewById<TextInputEditText>(R.id.tiet_name).text.toString()
        this.age = findViewById<TextInputEditText>(R.id.tiet_age).text.toString()
        this.height = findViewById<TextInputEditText>(R.id.tiet_height).text.toString()
        this.weight = findViewById<TextInputEditText>(R.id.tiet_weight).text.toString()
        this.phone = findViewById<TextInputEditText>(R.id.tiet_phone).text.toString()
        this.identifies = findViewById<TextInputEditText>(R.id.tiet_identifies).text.toString()
        this.birthday = findViewById<TextInputEditText>(R.id.tiet_birthday).text.toString()
        this.address = findViewById<TextInputEditText>(R.id.tiet_address).text.toString()
        val rbgId = findViewById<RadioGroup>(R.id.rg_gender).checkedRadioButtonId
        // These codes must match the ones renderFormSubject maps back to buttons. -1 means no
        // button is checked, which valid() refuses.
        this.gender = when (rbgId) {
            R.id.rb_male -> 1
            R.id.rb_female -> 2
            R.id.rb_not_know -> 9
            R.id.rb_other -> 0
            else -> -1
        }
        if (!valid()) {
            return
        }
        val updateSubjectInfoReqArgs = PatientRequest.UpdateSubjectInfoReqArgs()
        // The same service instance serves both the update and, in create mode, the later bind
        // call.
        val subjectRequest = RequestEngineer.getRetrofit("https://rcs.console.clinic.example/api/rcs/").create(
            PatientRequest::class.java
        )
        // This one dialog starts as a spinner and is later turned into a success or error dialog
        // in place, so no second dialog is opened.
        val alert: SweetAlertDialog = AlertUtils.showAlert(
            this,
            SweetAlertDialog.PROGRESS_TYPE,
            "创建中",
            "请稍后..."
        )
        if (alert.progressHelper != null) {
            alert.progressHelper!!.spin()
        }
        alert.show()
        // In create mode the id is left unset, which is the only difference between the two
        // requests' bodies.
        if (isFromEdit == true) {
            updateSubjectInfoReqArgs.id = subjectInfo?.subjectId
        }
        updateSubjectInfoReqArgs.subjectType = "2"
        updateSubjectInfoReqArgs.subjectData = PatientRequest.UpdateSubjectInfoReqArgs.SubjectData()
        updateSubjectInfoReqArgs.subjectData?.age = this.age
        updateSubjectInfoReqArgs.subjectData?.phone = this.phone
        updateSubjectInfoReqArgs.subjectData?.height = this.height
        updateSubjectInfoReqArgs.subjectData?.weight = this.weight
        updateSubjectInfoReqArgs.subjectData?.address = this.address
        updateSubjectInfoReqArgs.subjectData?.birthday = this.birthday
        // The identifier field is sent twice, as idCard and as code.
        updateSubjectInfoReqArgs.subjectData?.idCard = this.identifies
        // Sent as a string, e.g. rb_female gives 2 and then "2", the same strings
        // renderFormSubject maps back to buttons.
        updateSubjectInfoReqArgs.subjectData?.sex = gender.toString()
        updateSubjectInfoReqArgs.subjectData?.name = this.name
        updateSubjectInfoReqArgs.subjectData?.vipCard = "0"
        updateSubjectInfoReqArgs.subjectData?.code = this.identifies
        updateSubjectInfoReqArgs.subjectCrfData = Any()
        // 从编辑页面过来的只调用更新接口
        if (isFromEdit == true) {
            // The call runs on the io scheduler and its result comes back on the main thread, so
            // the handlers can change the dialog directly.
            subjectRequest.updateSubjectInfo(updateSubjectInfoReqArgs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An unsuccessful or empty response both end in the error state with the
                    // server's message; the dialog stays open and the activity is not finished, so
                    // the form can be submitted again.
                    if (!it.success) {
                        if (alert.progressHelper != null) {
                            alert.progressHelper!!.stopSpinning()
                        }
                        alert.setTitleText("错误")
                        alert.setContentText("操作失败，原因为：\n${it.msgInfo}")
                        alert.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                        return@subscribe
                    }
                    if (it.isEmpty()) {
                        if (alert.progressHelper != null) {
                            alert.progressHelper!!.stopSpinning()
                        }
                        alert.setTitleText("错误")
                        alert.setContentText("操作失败，原因为：\n${it.msgInfo}")
                        alert.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                        return@subscribe
                    }
                    if (alert.progressHelper != null) {
                        alert.progressHelper!!.stopSpinning()
                    }
                    alert.setTitleText("成功")
                    alert.setContentText("操作成功")
                    alert.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                    // Finishing is tied to dismissal, so the activity closes only once the success
                    // dialog, dismissed 500 ms after it appears, has gone.
                    alert.setOnDismissListener { this.finish() }
                    this.postDelayed({
                        alert.dismissWithAnimation()
                    }, 500L)
                }, {
                    // Network or conversion errors land here and show the throwable's message
                    // instead of a server message.
                    if (alert.progressHelper != null) {
                        alert.progressHelper!!.stopSpinning()
                    }
                    alert.setTitleText("错误提示")
                    alert.setContentText("操作失败，原因为：\n${it.localizedMessage}")
                    alert.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                }
                ) {

                }
        } else {
            subjectRequest.updateSubjectInfo(updateSubjectInfoReqArgs)
                .subscribeOn(Schedulers.io())
                .concatMap {
                    if (!it.success) {
                        throw RuntimeException(it.msgInfo)
                    }
                    if (it.isEmpty()) {
                        throw RuntimeException(it.msgInfo)
                    }
                    LogUtils.d("======搜索到的受试者为：${it}=======", 2020110100)
                    val bindSubjectWithMachineAllocationReqArgs =
                        PatientRequest.BindSubjectWithMachineAllocationReqArgs()
                    // The create response's data, converted to a string, is the reference sent to
                    // link the new subject to the allocation.
                    bindSubjectWithMachineAllocationReqArgs.subjectReferenceId =
                        it.data?.toString()
                    bindSubjectWithMachineAllocationReqArgs.machineAllocationResourceId =
                        mMachineAllocationResourceId
                    return@concatMap subjectRequest.bindSubjectWithMachineAllocation(
                        bindSubjectWithMachineAllocationReqArgs
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // From here the checks apply to the bind response, since the create
                        // response was already checked inside concatMap.
                        if (!it.success) {
                            if (alert.progressHelper != null) {
                                alert.progressHelper!!.stopSpinning()
                            }
                            alert.setTitleText("错误")
                            alert.setContentText("操作失败，原因为：\n${it.msgInfo}")
                            alert.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                            return@subscribe
                        }
                        if (it.isEmpty()) {
                            if (alert.progressHelper != null) {
                                alert.progressHelper!!.stopSpinning()
                            }
                            alert.setTitleText("错误")
                            alert.setContentText("操作失败，原因为：\n${it.msgInfo}")
                            alert.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                            return@subscribe
                        }
                        if (alert.progressHelper != null) {
                            alert.progressHelper!!.stopSpinning()
                        }
                        alert.setTitleText("成功")
                        alert.setContentText("操作成功")
                        alert.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                        // As in edit mode, the activity finishes only when the success dialog is
                        // dismissed after 500 ms.
                        alert.setOnDismissListener { this.finish() }
                        this.postDelayed({
                            alert.dismissWithAnimation()
                        }, 500L)
                    },
                    {
                        // Covers network failures of either request as well as the exceptions
                        // thrown inside concatMap, whose message is the server's msgInfo.
                        if (alert.progressHelper != null) {
                            alert.progressHelper!!.stopSpinning()
                        }
                        alert.setTitleText("错误提示")
                        alert.setContentText("操作失败，原因为：\n${it.localizedMessage}")
                        alert.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                    }
                ) {

                }
        }
    }

    private fun searchSubject() {
    }


    /**
     * Checks run in a fixed order and stop at the first failure, so each submit shows at most one
     * warning. Birthday and address are not required. TextUtils.isEmpty treats null and "" as
     * empty, but whitespace-only text passes.
     */
    private fun valid(): Boolean {
        if (TextUtils.isEmpty(this.name)) {
            AlertUtils.showAlert(this, SweetAlertDialog.WARNING_TYPE, "异常", "请填写受试者的姓名")
                .show()
            return false
        }
        if (TextUtils.isEmpty(this.age)) {
            AlertUtils.showAlert(this, SweetAlertDialog.WARNING_TYPE, "异常", "请填写受试者的年龄")
                .show()
            return false
        }
        if (TextUtils.isEmpty(this.height)) {
            AlertUtils.showAlert(this, SweetAlertDialog.WARNING_TYPE, "异常", "请填写受试者的身高")
                .show()
            return false

        }
        if (TextUtils.isEmpty(this.weight)) {
            AlertUtils.showAlert(this, SweetAlertDialog.WARNING_TYPE, "异常", "请填写受试者的体重")
                .show()
            return false

        }
        if (TextUtils.isEmpty(this.phone)) {
            AlertUtils.showAlert(this, SweetAlertDialog.WARNING_TYPE, "异常", "请填写受试者的电话")
                .show()
            return false

        }
        if (TextUtils.isEmpty(this.identifies)) {
            AlertUtils.showAlert(
                this,
                SweetAlertDialog.WARNING_TYPE,
                "异常",
                "请填写受试者的唯一标识"
            )
                .show()
            return false

        }
        // -1 comes from submit() when no gender button is checked.
        if (this.gender == -1) {
            AlertUtils.showAlert(this, SweetAlertDialog.WARNING_TYPE, "异常", "请填写选择受试者的性别")
                .show()
            return false
        }
        return true
    }

}
