/*
 * Shows a screen where the user searches for subjects by name, gender, phone or identifier, and
 * lists the matches under a fixed header row. onCreate wires the search button and pull-to-refresh
 * to search. search reads the fields, asks valid for at least one criterion, and builds the
 * request. It then clears the shared items list back to the header and fills it from the response.
 * The gender box is a dropdown whose watcher reduces typed text to a single gender character, and
 * the loading dialog that search stores is dismissed in onActivityResult when a started screen
 * returns without RESULT_OK.
 */
package com.briravik.android.calling.biz.allocations.patient

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.ArrayAdapter

import cn.pedant.SweetAlert.SweetAlertDialog

import androidx.recyclerview.widget.LinearLayoutManager

import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.biz.allocations.patient.adapter.SearchSubjectListRecyclerAdapter
import com.briravik.android.calling.common.AlertUtils
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.Subject_info.SearchSubjectResponse
import com.briravik.android.calling.data.model.local.AllocationInfoLocal
import com.briravik.android.calling.data.request.PatientRequest

import io.reactivex.functions.Consumer


class SearchPatientActivity : BaseActivity() {

    private lateinit var searchSubjectListRecyclerAdapter: SearchSubjectListRecyclerAdapter
    var height: String? = null
    var weight: String? = null
    var identifies: String? = null
    var name: String? = null
    var phone: String? = null
    /**
     * Holds -1 when no gender is chosen, 1 for 男 and 2 for 女; search sets it from the gender text.
     */
    var gender: Int = -1
    var mMachineAllocationResourceId: String? = null
    /**
     * The same list backs the adapter, so index 0 is always the header row from createTitle and
     * the rows after it are search results.
     */
    val items = ArrayList<AllocationInfoLocal.AllocationSubjectInfoLocal>()
    /**
     * Set by the loading-dialog callback in search so that onActivityResult can dismiss it later.
     */
    var dialog: SweetAlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_patient)
        title_bar.showBackButton()
        mMachineAllocationResourceId = intent.getStringExtra("machineAllocationResourceId")
        btn_search.setOnClickListener {
            search()
        }
        // Adds the header before the adapter is built, so the list shows column titles even before
        // any search.
        createTitle(items)
        searchSubjectListRecyclerAdapter = SearchSubjectListRecyclerAdapter(this, items)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = searchSubjectListRecyclerAdapter
        // Pull-to-refresh re-runs the search with whatever the fields hold now, so it ends the
        // same way a button search does.
        srl.setOnRefreshListener {
            search()
        }

        val genderArray = arrayOf("男", "女")
        val genderAdapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, genderArray)
        tiet_sex.setAdapter(genderAdapter)
        // Opens the options as soon as the field gains focus, so the user sees both choices
        // without typing anything first.
        tiet_sex.setOnFocusChangeListener { _, b ->
            if (b) tiet_sex.showDropDown()
        }
        tiet_sex.setOnClickListener {
            tiet_sex.showDropDown()
        }
        // Normalizes the gender input to exactly "男" or "女"
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let { it ->
                    if (it.isNotEmpty()) {
                        // Whitespace-only input is cleared to empty, and that second change passes
                        // the isNotEmpty check without doing anything.
                        if (it.isBlank() and (it.isNotEmpty())) {
                            tiet_sex.setText(null)
                        }
                        // If the text contains a gender character among other text, it is replaced
                        // by just that character, and the next call sees an exact match and stops.
                        // The greedy regex keeps the last one, so "x男y" becomes "男" and "男女"
                        // becomes "女".
                        if (it.matches(Regex("^.*(男|女).*$")) and !it.matches(Regex("^(男|女)$")))
                            tiet_sex.setText(tiet_sex.text.replace(Regex(".*(男|女).*"), "$1"))
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }
        tiet_sex.addTextChangedListener(watcher)
    }

    /**
     * Builds the header row from column titles, with one string for each displayed column.
     */
    private fun createTitle(items: ArrayList<AllocationInfoLocal.AllocationSubjectInfoLocal>) {
        items.add(AllocationInfoLocal.AllocationSubjectInfoLocal("受试者姓名", "年龄", "性别", "身高", "体重", "电话", "唯一标识", "备注"))
    }

    /**
     * 查询
     */
    private fun search() {
        name = tiet_name.text.toString()
        val sex = tiet_sex.text.toString()
        // Any text other than exactly 男 or 女 counts as no gender, including the partial input the
        // watcher leaves alone.
        gender = when (sex) {
            "男" -> 1
            "女" -> 2
            else -> -1
        }
        phone = tiet_phone.text.toString()
        identifies = tiet_identifies.text.toString()
        // When no criterion is given, the refresh is ended as failed so the pull-to-refresh
        // spinner does not keep running.
        if (!valid()) {
            srl.finishRefresh(false)
            return
        }
        val searchArgs = PatientRequest.SearchSubjectInfoReqArgs()
        name?.let {
            if (it.isNotBlank()) searchArgs.name = name
        }
        phone?.let {
            if (it.isNotBlank()) searchArgs.phone = phone
        }
        identifies?.let {
            if (it.isNotBlank()) {
                // One identifier value is sent as both code and idCard, so the backend can match
                // either field.
                searchArgs.code = identifies
                searchArgs.idCard = identifies
            }
        }
        // Sex is sent only when it is 1 or 2, which leaves it out of the filter when no gender was
        // chosen.
        if (gender >= 0) searchArgs.sex = gender.toString()

        // Resets the list to the header before the request, so old results are gone even if the
        // request fails or returns nothing.
        items.clear()
        createTitle(items)
        rv.adapter?.notifyDataSetChanged()
        RequestEngineer.createService(SearchSubjectResponse::class.java, PatientRequest::class.java)
                .call { it.searchSubjectByInfo(searchArgs) }
                .showLoadingDialog(this, Consumer { dialog = it })
                .setOnSuccess(Consumer {
                    // A missing data or items value becomes an empty list, which leaves only the
                    // header.
                    val items = it.data?.items ?: ArrayList()
                    for (item in items) {
                        val allocationSubjectInfoLocal = AllocationInfoLocal.AllocationSubjectInfoLocal()
                        allocationSubjectInfoLocal.subjectId = item.id.toString()
                        allocationSubjectInfoLocal.subjectIdentifiedId = item.idCard
                        allocationSubjectInfoLocal.subjectPhone = item.phone
                        allocationSubjectInfoLocal.subjectHeight = item.height.toString()
                        allocationSubjectInfoLocal.subjectWeight = item.weight.toString()
                        allocationSubjectInfoLocal.subjectGender = item.sex.toString()
                        allocationSubjectInfoLocal.subjectAge = item.age.toString()
                        allocationSubjectInfoLocal.subjectName = item.name
                        allocationSubjectInfoLocal.subjectReferenceId = item.referenceId.toString()
                        // `this` in the lambda is the activity, so rows go into the adapter's list
                        // and not into the local items.
                        this.items.add(allocationSubjectInfoLocal)
                    }
                    srl.finishRefresh(true)
                    rv.adapter?.notifyDataSetChanged()
                })
                .setOnEmpty(Consumer {
                    srl.finishRefresh()
                })
                .setOnError(Consumer {
                    srl.finishRefresh(false)
                })
                .request()
    }


    /**
     * 提交
     */
    private fun submit() {
        name = tiet_name.text.toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK from a screen this activity started closes it and passes RESULT_OK on to
        // its own caller. Any other result only dismisses the loading dialog, if one was stored.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            dialog?.dismissWithAnimation()
        }
    }

    /**
     * Starts from "nothing given" and clears the flag for each non-empty text field or a chosen
     * gender. It warns only when none was given, and returns true when at least one criterion is
     * present.
     */
    private fun valid(): Boolean {
        var flag = true
        if (!TextUtils.isEmpty(name)) flag = false

        if (!TextUtils.isEmpty(phone))  flag = false

        if (!TextUtils.isEmpty(identifies))  flag = false

        if (gender != -1)  flag = false

        if (flag) {
            AlertUtils.showAlert(this@SearchPatientActivity, SweetAlertDialog.WARNING_TYPE, "提醒", "请您至少填写一个筛选条件").show()
        }
        return !flag
    }
}

// Views of the layout, looked up by id
private val android.app.Activity.title_bar get() = findViewById<com.briravik.android.calling.ui.view.Topbar>(R.id.title_bar)
/**
 * Each access runs findViewById again rather than caching the view, so every use in onCreate and
 * search looks it up anew.
 */
private val android.app.Activity.btn_search get() = findViewById<android.widget.Button>(R.id.btn_search)
private val android.app.Activity.rv get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)
private val android.app.Activity.srl get() = findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.srl)
private val android.app.Activity.tiet_sex get() = findViewById<android.widget.AutoCompleteTextView>(R.id.tiet_sex)
private val android.app.Activity.tiet_name get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.tiet_name)
private val android.app.Activity.tiet_phone get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.tiet_phone)
private val android.app.Activity.tiet_identifies get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.tiet_identifies)
