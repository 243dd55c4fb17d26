/*
 * Collects what is needed to book a resource for a study subject and sends it as one allocation
 * request. The study spinner is filled from a study list request, and the chosen study scopes a
 * subject lookup by code, whose result fills the patient fields and is kept for the request.
 * Resource classes are loaded once and cached; picking a class loads that class's resources, and
 * picking a resource enables the time chooser. Selections live in SparseArrays keyed by a group
 * index, and the submit path reads only index 0. Chosen time slots sit in a list shared with the
 * tag adapter.
 */
package com.briravik.android.calling.biz.patient_info.create_allocation

import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckedTextView
import android.widget.TextView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.common.AlertUtils
import com.briravik.android.calling.common.CallingApplication
import com.briravik.android.calling.common.LogUtils
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.model.StudyResponse
import com.briravik.android.calling.data.model.patient_info.PatientInfoResponse
import com.briravik.android.calling.data.model.resources.ResourceClassResponse
import com.briravik.android.calling.data.model.resources.ResourceListResponse
import com.briravik.android.calling.data.request.PatientRequest
import com.briravik.android.calling.data.request.ResourceAllocationRequest
import com.briravik.android.calling.data.request.ResourceRequest
import com.briravik.android.calling.data.request.StudyRequest
import com.briravik.android.utils.PreferencesUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import java.text.SimpleDateFormat

/**
 * Keeps all selection state in fields: network callbacks and spinner listeners write them, and the
 * button handlers read them when the user acts.
 */
class CreateAllocationFromEDCActivity : BaseActivity() {
    private var mCurrentStudy: StudyResponse.StudyData? = null
    private var mSelectionPatientInfo: PatientInfoResponse? = null
    /**
     * Studies from the last successful list request; the selection listener searches it to turn a
     * spinner label back into a study.
     */
    private val data = ArrayList<StudyResponse.StudyData>()
    /**
     * Spinner labels built from data in the same order, each as "[code]name".
     */
    private val items = ArrayList<String>()
    private val from = arrayOf("name")
    private val mResourceGroup: MutableList<ViewGroup> = ArrayList()
    private var mResourceClass: MutableList<ResourceClassResponse.ResourceClassItem> = ArrayList()
    /**
     * Resources per group index, cached so that reselecting the same class needs no new request.
     */
    private var mResourceItemList = SparseArray<List<ResourceListResponse.ResourceItem>>()
    private var mSelectionResourceClass = SparseArray<ResourceClassResponse.ResourceClassItem>()
    /**
     * Resource picked in each group, written by the resource spinner listener and read by set-time
     * and submit.
     */
    private var mSelectionResourceItem = SparseArray<ResourceListResponse.ResourceItem>()
    var mSelectionResourceAllocationTimeData: MutableList<CreateAllocationChooseTimeDialogFragment.ChooseAllocationItem> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_allocation_type_edc)
        sp_study_choose.onItemSelectedListener = object :android.widget.AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position maps to a label, not to data directly, so the study is found again
                // by rebuilding each label with the same format; if no label matches,
                // mCurrentStudy keeps its previous value.
                val selectionString = items[position]
                for (item in data) {
                    val studyFullName = String.format("[%s]%s", item.code ?: "", item.name ?: "")
                    if (TextUtils.equals(studyFullName, selectionString)) {
                        mCurrentStudy = item
                        break
                    }
                }
            }
        }
        // items is still empty here; refreshStudySelectionData fills it and assigns it again once
        // studies arrive.
        sp_study_choose.item = items

        ib_search.setOnClickListener {
            // The subject lookup is scoped to a study, so it is blocked until one is chosen.
            if (mCurrentStudy == null) {
                AlertUtils.showAlert(this, SweetAlertDialog.WARNING_TYPE, "提示", "请您选择受试者所属的项目").show()
                return@setOnClickListener
            }
            val patientNumber = tie_patient_number.text.toString()
            findSubjectByCode(patientNumber.trim())
        }

        btn_set_time.setOnClickListener {
            val chooseResourceAllocationTimeDialogFragment = CreateAllocationChooseTimeDialogFragment()
            val args = Bundle()
            args.putInt("resourceId", mSelectionResourceItem[0].id)
            chooseResourceAllocationTimeDialogFragment.arguments = args
            chooseResourceAllocationTimeDialogFragment.show(supportFragmentManager, "CHOOSE_RESOURCE_ALLOCATION_TIME_DIALOG_FRAGMENT")
        }
        mResourceGroup.add(choose_resource_container_base)
        // Gives the base class spinner group index 0, the key the class listener reads back and
        // the one submit and set-time use.
        choose_resource_class_base.tag = 0
        btn_submit.setOnClickListener {
            // SparseArray get returns null for a key never put, so this catches a class or
            // resource that was never chosen.
            if (mSelectionResourceClass[0] == null || mSelectionResourceItem[0] == null) {
                AlertUtils.showAlert(this, SweetAlertDialog.WARNING_TYPE, "提示", "请您选择资源分类和资源").show()
                return@setOnClickListener
            }
            val args = this.setupUpdateResourceAllocationReqArgs()

            var pDialog: SweetAlertDialog? = null
            RequestEngineer.createService(OkAnyResponse::class.java, ResourceAllocationRequest::class.java)
                    .call {resourceRequest ->
                        resourceRequest.updateResourceAllocation(args)
                    }.showLoadingDialog(this) {sweetAlertDialog ->
                        pDialog = sweetAlertDialog
                    }.setOnSuccess {
                        pDialog?.progressHelper?.stopSpinning()
                        pDialog?.setTitleText("恭喜")
                        pDialog?.setContentText("成功创建预约")
                        pDialog?.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                        // Set before the delayed dismissal below, so closing the success dialog
                        // both reports RESULT_OK and ends the activity.
                        pDialog?.setOnDismissListener {
                            this.setResult(android.app.Activity.RESULT_OK)
                            this.finish()
                        }
                        // Leaves the success message up for 1500 ms, then dismisses it, which runs
                        // the listener above.
                        CallingApplication.handler.postDelayed({
                            pDialog?.dismissWithAnimation()
                        }, 1500)
                    }
                    .request()
        }
        this.fl.adapter = CustomTagAdapter(mSelectionResourceAllocationTimeData)
        this.refreshStudySelectionData()
        // Passes the base class spinner; its listener later loads resources into the base item
        // spinner.
        this.refreshResourceClassSelectionData(this.choose_resource_class_base)
        btn_cancel.setOnClickListener {
            this.finish()
        }
    }

    /**
     * Builds the request from current state without checking it: with no subject found, the
     * subject and study ids stay null.
     */
    internal fun setupUpdateResourceAllocationReqArgs(): ResourceAllocationRequest.UpdateResourceAllocationReqArgs {
        val updateResourceAllocationArgs = ResourceAllocationRequest.UpdateResourceAllocationReqArgs()

        var updateResourceAllocationPatientInfo = ResourceAllocationRequest.UpdateResourceAllocationReqArgs.UpdateResourceAllocationPatientInfo()

        // Both ids come from the looked-up subject, not from the study spinner.
        updateResourceAllocationPatientInfo.appointmentSubjectId = mSelectionPatientInfo?.data?.id?.toInt()
        updateResourceAllocationPatientInfo.appointmentPatientPhone = this.tie_patient_phone.text.toString()
        updateResourceAllocationPatientInfo.appointmentStudyId = mSelectionPatientInfo?.data?.studyId?.toInt()
        updateResourceAllocationArgs.appointmentPatientInfos.add(updateResourceAllocationPatientInfo)
        updateResourceAllocationArgs.appointmentUserId = PreferencesUtils.getUserId().toInt()
        updateResourceAllocationArgs.appointmentUserPhone = this.tie_creator_phone.text.toString()
        updateResourceAllocationArgs.description = this.tie_comment.text.toString()
        // Every slot's period id is added, but resourceDate is overwritten each pass, so only the
        // last slot's date is kept; slots with period ids 3 and 5 give [3, 5] and the second
        // slot's date.
        for (item in mSelectionResourceAllocationTimeData) {
            updateResourceAllocationArgs.resourceDate = SimpleDateFormat("yyyy-MM-dd").format(item.date)
            updateResourceAllocationArgs.resourcePeriodIds.add(item.periodId)
        }
        // Only group 0 is sent; submit has already checked that both entries exist.
        updateResourceAllocationArgs.resourceClassificationId = mSelectionResourceClass[0].id
        updateResourceAllocationArgs.resourceId = mSelectionResourceItem[0].id
        return updateResourceAllocationArgs
    }

    private fun refreshResourceListSelectionData(why: Int, resourceItemView: SmartMaterialSpinner<Any>) {
        // Resource lists are cached per group index until its class changes. A cached non-empty
        // list is shown with no request. An empty or missing entry is fetched again.
        val historyResourceItemList = mResourceItemList[why]
        // Only the fetch path below installs the item listener; the cached path relies on the one
        // already set on the spinner.
        if (historyResourceItemList != null && historyResourceItemList.size > 0) {
            resourceItemView.item = historyResourceItemList
            return
        }
        // Captured before the request so the response can be matched to the class it was asked
        // for.
        val currentSelectionResourceClassId = mSelectionResourceClass[why].id
        RequestEngineer.createService(ResourceListResponse::class.java, ResourceRequest::class.java)
                .call {resourceRequest ->
                    resourceRequest.getResourceList(currentSelectionResourceClassId.toString())
                }
                .hideLoadingDialog()
                .setOnSuccess {
                    // A response for a class that is no longer selected in the group is dropped.
                    // Only the first non-empty response is stored for the group, so a later
                    // response cannot replace a list the user is already picking from. The spinner
                    // still gets the new data below.
                    if (mSelectionResourceClass[why]?.id == currentSelectionResourceClassId) {
                        // The check and put run under one lock so two responses cannot both see an
                        // empty entry and both store.
                        synchronized(CreateAllocationFromEDCActivity::class.java) {
                            val current = mResourceItemList[why]
                            if (current == null || current.isEmpty()) {
                                mResourceItemList.put(why, it.data ?: ArrayList())
                            }
                        }
                        // Shown from this response's data, which may differ from the cached list
                        // when an earlier response was already stored.
                        resourceItemView.item = it.data
                    }
                }
                .request()
        resourceItemView.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val resourceClass: ResourceClassResponse.ResourceClassItem = this@CreateAllocationFromEDCActivity.mSelectionResourceClass[why]
                // Looks the resource up by position in the cached list for the group, then enables
                // picking a time.
                this@CreateAllocationFromEDCActivity.mSelectionResourceItem.put(why, mResourceItemList[why][position])
                this@CreateAllocationFromEDCActivity.btn_set_time.isEnabled = true
            }
        }
    }

    /**
     * When classes are cached, only the items are reassigned and no new listener is set, so the
     * spinner keeps its earlier one.
     */
    private fun refreshResourceClassSelectionData(resourceClassView: SmartMaterialSpinner<Any>) {
        if (mResourceClass.isNotEmpty()) {
            resourceClassView.item = mResourceClass
            return
        }
        resourceClassView.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val resourceClass = this@CreateAllocationFromEDCActivity.mResourceClass[position]
                // the group index is stored as the tag of the selected view's parent
                val why = ((view?.parent as? View)?.tag as? Int) ?: 0
                // A different class clears the group's cached resources, so the next call fetches
                // instead of showing the old class's list.
                if (mSelectionResourceClass[why]?.id != resourceClass.id) mResourceItemList.remove(why)
                this@CreateAllocationFromEDCActivity.mSelectionResourceClass.put(why, resourceClass)
                // Always looks up the base item spinner, whatever the group index.
                val resourceItemView = this@CreateAllocationFromEDCActivity.findViewById<SmartMaterialSpinner<Any>>(R.id.choose_resource_item_base)
                this@CreateAllocationFromEDCActivity.refreshResourceListSelectionData(why, resourceItemView)
            }
        }
        RequestEngineer.createService(ResourceClassResponse::class.java, ResourceRequest::class.java)
                .call {resourceRequest ->
                    resourceRequest.getResourceClass()
                }
                .hideLoadingDialog()
                .setOnSuccess {
                    synchronized(CreateAllocationFromEDCActivity::class.java) {
                        // Guards against a second response adding every class again, which would
                        // shift positions against the spinner.
                        if (mResourceClass.isEmpty()) {
                            this@CreateAllocationFromEDCActivity.mResourceClass.addAll(it.data ?: ArrayList())
                        }
                    }
                    resourceClassView.item = it.data
                }
                .request()
    }

    private fun refreshStudySelectionData() {
        RequestEngineer.createService(StudyResponse::class.java, StudyRequest::class.java)
                .call { studyRequest ->
                    studyRequest.getStudyList(null, PreferencesUtils.getUserId())
                }
                .hideLoadingDialog()
                .setOnSuccess {
                    // data is cleared before reuse, but items is only appended to.
                    this.data.clear()
                    this.data.addAll(it.items ?: ArrayList())
                    for (item in this.data)
                        this.items.add(String.format("[%s]%s", item.code ?: "", item.name ?: ""))
                    sp_study_choose.item = items
                }
                .setOnEmpty { ->
                LogUtils.w("EMPTY!!!", 2020072000)
                }
                .setOnError {
                    // Failures and an empty list are only logged; the spinner keeps what it had.
                    LogUtils.w(it!!, 2020072000)
                }
                .request()
    }

    private fun findSubjectByCode(subjectCode: String) {
        var pDialog: SweetAlertDialog? = null
        RequestEngineer.createService(PatientInfoResponse::class.java, PatientRequest::class.java)
                .call { patientRequest ->
                    val studyId = mCurrentStudy?.id ?: ""
                    patientRequest.getPatientByCode(studyId, subjectCode)
                }
                .showLoadingDialog(this) {
                    pDialog = it
                }
                .setOnSuccess {
                    tie_patient_name.setText(it.data?.patientName)
                    tie_patient_identify.setText(it.data?.uniqueIdentifier)
                    // Kept so setupUpdateResourceAllocationReqArgs can take the subject and study
                    // ids from it.
                    mSelectionPatientInfo = it
                }
                .setOnEmpty { ->
                    pDialog?.progressHelper?.stopSpinning()
                    pDialog?.setTitleText("提示")
                    pDialog?.setContentText("在这个项目中未能找到受试者\n" + subjectCode)
                    pDialog?.changeAlertType(SweetAlertDialog.WARNING_TYPE)
                }
                .request()
    }

    /**
     * The flow layout does not watch the shared list, so changes to
     * mSelectionResourceAllocationTimeData show only after this call.
     */
    fun refreshChooseTime() {
        this.fl.adapter.notifyDataChanged()
    }

    class CustomTagAdapter(strings: List<CreateAllocationChooseTimeDialogFragment.ChooseAllocationItem>) : TagAdapter<CreateAllocationChooseTimeDialogFragment.ChooseAllocationItem>(strings) {
        override fun getView(parent: FlowLayout?, position: Int, item: CreateAllocationChooseTimeDialogFragment.ChooseAllocationItem?): View {
            val inflater = LayoutInflater.from(parent?.context)
            val view = inflater.inflate(R.layout.item_choose_resource_allocation_time, parent, false)
            val dateString = item?.dateString
            // Drops one trailing ":00", so "09:30:00" shows as "09:30".
            val startAtString = item?.startAtString?.replace(Regex(":00$"), "")
            val endAtString = item?.endAtString?.replace(Regex(":00$"), "")
            view.findViewById<TextView>(R.id.tv).text = String.format("%s\n%s-%s", dateString, startAtString, endAtString)
            // The checked mark is hidden because these tags only list chosen slots.
            view.findViewById<CheckedTextView>(R.id.checked_tv).visibility = View.GONE
            return view
        }
    }
}

// Views of the layout, looked up by id
private val android.app.Activity.sp_study_choose get() = findViewById<com.chivorn.smartmaterialspinner.SmartMaterialSpinner<Any>>(R.id.sp_study_choose)
/**
 * Each access runs findViewById again; nothing is cached.
 */
private val android.app.Activity.ib_search get() = findViewById<android.widget.Button>(R.id.ib_search)
private val android.app.Activity.tie_patient_number get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.tie_patient_number)
private val android.app.Activity.btn_set_time get() = findViewById<android.widget.Button>(R.id.btn_set_time)
private val android.app.Activity.choose_resource_container_base get() = findViewById<android.widget.LinearLayout>(R.id.choose_resource_container_base)
private val android.app.Activity.choose_resource_class_base get() = findViewById<com.chivorn.smartmaterialspinner.SmartMaterialSpinner<Any>>(R.id.choose_resource_class_base)
private val android.app.Activity.btn_submit get() = findViewById<android.widget.Button>(R.id.btn_submit)
private val android.app.Activity.fl get() = findViewById<com.zhy.view.flowlayout.TagFlowLayout>(R.id.fl)
private val android.app.Activity.btn_cancel get() = findViewById<android.widget.Button>(R.id.btn_cancel)
private val android.app.Activity.tie_patient_phone get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.tie_patient_phone)
private val android.app.Activity.tie_creator_phone get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.tie_creator_phone)
private val android.app.Activity.tie_comment get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.tie_comment)
private val android.app.Activity.tie_patient_name get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.tie_patient_name)
private val android.app.Activity.tie_patient_identify get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.tie_patient_identify)
