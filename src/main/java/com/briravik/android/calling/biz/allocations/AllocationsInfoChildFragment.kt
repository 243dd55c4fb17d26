/*
 * Shows one allocation resource's subjects in a pull-to-refresh RecyclerView, with buttons that
 * open patient creation or patient search for that resource. getInstance packs the starting rows,
 * a time label and the resource id into the arguments, and onCreateView unpacks them and hands the
 * row list to the adapter. Each onResume calls autoRefresh, whose listener runs requestData. On
 * success, parseData rebuilds that same list in place, starting with a header row, and the adapter
 * redraws. The adapter and parseData share the data list, so it must stay the same instance once
 * the adapter holds it.
 */
package com.briravik.android.calling.biz.allocations

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseFragment
import com.briravik.android.calling.biz.allocations.adapter.AllocationsInfoChildRecyclerAdapter
import com.briravik.android.calling.biz.allocations.patient.CreatePatientActivity
import com.briravik.android.calling.biz.allocations.patient.SearchPatientActivity
import com.briravik.android.calling.common.LogUtils
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.allocation.ResourceAllocationListResponse
import com.briravik.android.calling.data.model.local.AllocationInfoLocal
import com.briravik.android.calling.data.request.ResourceRequest

class AllocationsInfoChildFragment : BaseFragment() {

    companion object {
        /**
         * The three argument keys written here are read back in onCreateView under the same names,
         * so a rename must change both places.
         */
        fun getInstance(
            allocationLocal: ArrayList<AllocationInfoLocal>,
            timeStr: String,
            machineAllocationResourceId: String
        ): AllocationsInfoChildFragment {
            val fragment = AllocationsInfoChildFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("data", allocationLocal)
            bundle.putString("timeStr", timeStr)
            bundle.putString("machineAllocationResourceId", machineAllocationResourceId)
            fragment.arguments = bundle
            return fragment
        }
    }

    var data: ArrayList<AllocationInfoLocal>? = null
    var srl: SmartRefreshLayout? = null
    var timeStr: String? = null
    var machineAllocationResourceId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mView = inflater.inflate(R.layout.fragment_allocations_info_child, container, false)
        // A missing list becomes empty, so data is non-null from here on. The adapter below
        // receives this exact list, and parseData later refills it in place.
        data = arguments?.getParcelableArrayList<AllocationInfoLocal>("data") ?: arrayListOf()
        timeStr = arguments?.getString("timeStr")
        machineAllocationResourceId = arguments?.getString("machineAllocationResourceId")
        val rv: RecyclerView? = mView?.findViewById(R.id.rv_allocation)
        srl = mView?.findViewById(R.id.srl_allocation)
        val btnCreate: Button? = mView?.findViewById(R.id.btn_create)
        val btnBind: Button? = mView?.findViewById(R.id.btn_bind)
        rv?.layoutManager = LinearLayoutManager(activity)
        rv?.adapter = AllocationsInfoChildRecyclerAdapter(this, data ?: arrayListOf())
        // Runs both for a user pull and for the autoRefresh call in onResume.
        srl?.setOnRefreshListener {
            requestData(srl, rv)
        }
        mView?.findViewById<TextView>(R.id.tv_time_str)?.text = timeStr
        btnCreate?.setOnClickListener {
            val intent = Intent(context, CreatePatientActivity::class.java)
            intent.putExtra("machineAllocationResourceId", machineAllocationResourceId)
            // A negative request code makes this act like startActivity, so no result comes back
            // here. The list is reloaded instead by onResume's autoRefresh when the fragment
            // returns to the foreground.
            startActivityForResult(intent, -1)
        }
        btnBind?.setOnClickListener {
            val intent = Intent(context, SearchPatientActivity::class.java)
            intent.putExtra("machineAllocationResourceId", machineAllocationResourceId)
            startActivityForResult(intent, -1)
        }
        return mView
    }

    override fun onResume() {
        super.onResume()
        // Starts the refresh animation and fires the refresh listener. The list is therefore
        // fetched every time the fragment resumes, including the first time and after coming back
        // from the patient screens.
        srl?.autoRefresh()
    }

    /**
     * Asks for the allocations of this fragment's resource id with pageable left null. Both the
     * success path and the error path call finishRefresh, so the refresh indicator is ended either
     * way.
     */
    private fun requestData(srl: SmartRefreshLayout?, rv: RecyclerView?) {
        RequestEngineer.createService(
            ResourceAllocationListResponse::class.java,
            ResourceRequest::class.java
        ).hideLoadingDialog().call {
            val searchAllocationReqArgs = ResourceRequest.SearchAllocationReqArgs()
            searchAllocationReqArgs.pageable = null
            searchAllocationReqArgs.machineAllocationResourceId = machineAllocationResourceId
            it.searchAllocation(searchAllocationReqArgs)
        }.setOnSuccess {
            // `true` means the response had no item list. In that case the rows already shown are
            // left as they are, and the refresh is ended as unsuccessful.
            if (parseData(it)) {
                srl?.finishRefresh(false)
            } else {
                srl?.finishRefresh(true)
                // Only this branch redraws, because only here has parseData replaced the rows.
                rv?.adapter?.notifyDataSetChanged()
            }
        }.setOnError {
            srl?.finishRefresh(false)
            LogUtils.e(it, 2023112909)
        }.request()
    }

    /**
     * Appends a header row built from fixed label strings. parseData calls this right after
     * clear(), so the header is always the first row.
     */
    private fun createTitle(data: ArrayList<AllocationInfoLocal>) {
        val titleSubject = AllocationInfoLocal.AllocationSubjectInfoLocal(
            "受试者姓名",
            "年龄",
            "性别",
            "身高",
            "体重",
            "电话",
            "唯一标识",
            "备注"
        )
        val title = AllocationInfoLocal(1, null, null, null, titleSubject)
        data.add(title)
    }

    // Returns true when the response carries no item list; otherwise rebuilds data and returns false.
    private fun parseData(it: ResourceAllocationListResponse): Boolean {
        // A missing item list returns before `clear()`, so the current rows survive.
        if (it.mData?.items == null) {
            return true
        }
        // data is normally already set by onCreateView. Clearing and refilling it, instead of
        // assigning a new list, keeps the adapter's reference pointing at the current rows.
        if (data == null) data = arrayListOf()
        data!!.clear()
        createTitle(data!!)
        (it.mData?.items ?: arrayListOf()).forEach { remoteSubject ->
            val local = AllocationInfoLocal()
            val remoteSubjectItem = remoteSubject.subjectVO
            val subjectItem = AllocationInfoLocal.AllocationSubjectInfoLocal()
            local.subjectItem = subjectItem
            var subjectName = remoteSubjectItem?.patientName
            // A missing age gives "" and an age of 0 gives "0". The check below replaces both with
            // the fallback text, so an age of 0 is shown as not filled in.
            var subjectAge = remoteSubjectItem?.age?.toString() ?: ""
            var subjectGender = remoteSubjectItem?.gender
            var subjectHeight = remoteSubjectItem?.height
            var subjectWeight = remoteSubjectItem?.weight
            var subjectSFZ = remoteSubjectItem?.uniqueIdentifier
            // Each empty or null value among name, age, gender, height, weight and unique
            // identifier gets the same fallback text. Phone, birthday and address are copied
            // unchanged and may stay null.
            if (TextUtils.isEmpty(subjectName)) {
                subjectName = "未填写"
            }
            if (TextUtils.isEmpty(subjectAge) || TextUtils.equals("0", subjectAge)) {
                subjectAge = "未填写"
            }
            if (TextUtils.isEmpty(subjectGender)) {
                subjectGender = "未填写"
            }
            if (TextUtils.isEmpty(subjectHeight)) {
                subjectHeight = "未填写"
            }
            if (TextUtils.isEmpty(subjectWeight)) {
                subjectWeight = "未填写"
            }
            if (TextUtils.isEmpty(subjectSFZ)) {
                subjectSFZ = "未填写"
            }
            local.machineAllocationResourceId = remoteSubject.machineAllocationResourceId.toString()
            local.appointmentProcessStatus = remoteSubject.appointmentProcessStatus
            // After the fallbacks these values are non-null, so toString() only converts the type.
            // For example, a null remote gender ends up stored as the fallback text.
            subjectItem.subjectName = subjectName.toString()
            subjectItem.subjectAge = subjectAge
            subjectItem.subjectGender = subjectGender.toString()
            subjectItem.subjectHeight = subjectHeight.toString()
            subjectItem.subjectWeight = subjectWeight.toString()
            subjectItem.subjectIdentifiedId = subjectSFZ.toString()
            subjectItem.subjectId = remoteSubjectItem?.id
            subjectItem.subjectReferenceId = remoteSubjectItem?.referenceId
            subjectItem.subjectPhone = remoteSubjectItem?.phone
            subjectItem.subjectBirthday = remoteSubjectItem?.birthday
            subjectItem.subjectAddress = remoteSubjectItem?.address
            // The subject ids are kept both on the row and on its subject item.
            local.subjectId = remoteSubjectItem?.id
            local.subjectReferenceId = remoteSubjectItem?.referenceId
            data!!.add(local)
        }
        return false
    }
}
