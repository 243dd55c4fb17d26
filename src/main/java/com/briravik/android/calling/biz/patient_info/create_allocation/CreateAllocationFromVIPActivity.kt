/*
 * Lets a user book a resource for a patient identified by a VIP number: pick a study and one of
 * its sites, a resource class and one of its items, see chosen time slots, fill in patient and
 * creator details, and submit. Data loads in a chain: studies and resource classes load on create,
 * choosing a study loads its sites, and choosing a class loads that class's items. Choices are
 * kept in fields and in SparseArrays keyed by a slot index, of which only slot 0 is used here. The
 * set-time dialog needs an item chosen in slot 0. Submit reads slot 0 and the form fields, then
 * finishes with RESULT_OK after success.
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

import androidx.core.util.set

import cn.pedant.SweetAlert.SweetAlertDialog

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.biz.patient_info.create_allocation.CreateAllocationChooseTimeDialogFragment.ChooseAllocationItem
import com.briravik.android.calling.common.CallingApplication
import com.briravik.android.calling.common.LogUtils
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.OkAnyResponse
import com.briravik.android.calling.data.model.SiteResponse
import com.briravik.android.calling.data.model.SiteResponse.SiteData
import com.briravik.android.calling.data.model.StudyResponse
import com.briravik.android.calling.data.model.StudyResponse.StudyData
import com.briravik.android.calling.data.model.resources.ResourceClassResponse
import com.briravik.android.calling.data.model.resources.ResourceClassResponse.ResourceClassItem
import com.briravik.android.calling.data.model.resources.ResourceListResponse
import com.briravik.android.calling.data.model.resources.ResourceListResponse.ResourceItem
import com.briravik.android.calling.data.request.ResourceAllocationRequest
import com.briravik.android.calling.data.request.ResourceAllocationRequest.UpdateResourceVipAllocationReqArgs
import com.briravik.android.calling.data.request.ResourceAllocationRequest.UpdateResourceVipAllocationReqArgs.UpdateResourceVipAllocationType
import com.briravik.android.calling.data.request.ResourceRequest
import com.briravik.android.calling.data.request.StudyRequest
import com.briravik.android.utils.PreferencesUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function


/**
 * Form screen whose state lives in the fields below; spinners show label strings, while the
 * matching data objects are kept in parallel lists.
 */
class CreateAllocationFromVIPActivity : BaseActivity() {

    /**
     * Stays null until a study label is matched; its id drives the site request and is sent as the
     * studyId.
     */
    private var mCurrentStudy: StudyData? = null
    /**
     * Stays null until a site label is matched; its uuid, not its id, is sent as the siteId.
     */
    private var mCurrentSite: SiteData? = null
    private val mStudyList: ArrayList<StudyData> = arrayListOf()
    private val mSiteList: ArrayList<SiteData> = arrayListOf()
    /**
     * Spinner labels in the form "[code]name"; the listeners find the chosen object by rebuilding
     * this label, so entries with the same label resolve to the first one.
     */
    private val mStudyStr: ArrayList<String> = arrayListOf()
    private val mSiteStr: ArrayList<String> = arrayListOf()
    private val from = arrayOf("name")
    private var mResourceGroup: MutableList<ViewGroup> = mutableListOf()
    private var mResourceClass: MutableList<ResourceClassItem> = mutableListOf()
    /**
     * Resource items per slot index, filled by the item request and removed when the slot's class
     * changes, so the next refresh fetches them again.
     */
    private var mResourceItemList: SparseArray<List<ResourceItem?>?> = SparseArray()
    /**
     * Chosen resource class per slot index; a fetched item list is kept only if the slot still
     * holds the class it was requested for.
     */
    private var mSelectionResourceClass: SparseArray<ResourceClassItem?> = SparseArray()
    /**
     * Chosen resource item per slot; slot 0 supplies the resourceId for the time dialog and the
     * resourceIds entry on submit.
     */
    private var mSelectionResourceItem: SparseArray<ResourceItem?> = SparseArray()
    /**
     * Time slots shown as chips; the adapter keeps this same list object, so contents must be
     * changed in place and refreshChooseTime called, because assigning a new list to the field is
     * not seen by the adapter.
     */
    var mSelectionResourceAllocationTimeData: MutableList<ChooseAllocationItem> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_allocation_type_vip)
        sp_study_choose.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // position indexes the label list; code "S01" and name "Trial" give "[S01]Trial",
                // which is compared with each loaded study's rebuilt label, a null code or name
                // counting as empty.
                val currentStudy = mStudyStr[position]
                for (item in mStudyList) {
                    val strIt = "[%s]%s".format(item.code ?: "", item.name ?: "")
                    if (TextUtils.equals(strIt, currentStudy)) {
                        mCurrentStudy = item
                        break
                    }
                }
                // Runs even if no study matched, in which case sites are requested with the
                // previous or null study id.
                refreshSiteSelectionData()
            }
        })
        // Binds the still-empty label list; the study request rebinds it once loaded.
        sp_study_choose.item = mStudyStr
        sp_site_choose.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Same label matching as for studies; if no site matches, the previous
                // mCurrentSite stays.
                val currentSite = mSiteStr[position]
                for (item in mSiteList) {
                    val strIt = "[%s]%s".format(item.code ?: "", item.name ?: "")
                    if (TextUtils.equals(strIt, currentSite)) {
                        mCurrentSite = item
                        break
                    }
                }
            }
        })
        sp_site_choose.item = mSiteStr
        btn_set_time.setOnClickListener {
            val dialogFragment = CreateAllocationChooseTimeDialogFragment()
            val bundle = Bundle()
            // The !! calls throw if slot 0 has no chosen item or the item has no id; btn_set_time
            // is enabled by the item listener once an item is picked.
            bundle.putInt("resourceId", mSelectionResourceItem[0]!!.id!!)
            dialogFragment.arguments = bundle
            dialogFragment.show(
                this@CreateAllocationFromVIPActivity.supportFragmentManager,
                "CHOOSE_RESOURCE_ALLOCATION_TIME_DIALOG_FRAGMENT"
            )
        }
        // Registers the base container as group 0 and tags the class spinner with 0, which the
        // class listener reads back as the slot index.
        mResourceGroup.add(choose_resource_container_base)
        choose_resource_class_base.tag = 0
        btn_submit.setOnClickListener {
            val selectedClass = mSelectionResourceClass[0] ?: return@setOnClickListener
            val selectedItemId = mSelectionResourceItem[0]?.id ?: return@setOnClickListener
            // Phone, name, comment and VIP number are sent as typed, with no checks here; an empty
            // field is sent as an empty string.
            val reqArgs = UpdateResourceVipAllocationReqArgs().also { argsIt ->
                argsIt.appointmentPatientPhone = tie_patient_phone.text.toString()
                argsIt.appointmentUserPhone = tie_creator_phone.text.toString()
                argsIt.description = tie_comment.text.toString()
                argsIt.name = tie_patient_name.text.toString()
                // Submitting does nothing unless both a resource class and a resource item have
                // been chosen in slot 0.
                argsIt.resourceClassificationId = selectedClass.id
                argsIt.resourceIds.add(selectedItemId)
                argsIt.uniqueIdentifier = tie_vip_number.text.toString()
                argsIt.studyId = mCurrentStudy?.id
                // studyId and siteId are null if no study or site label has been matched.
                argsIt.siteId = mCurrentSite?.uuid
                argsIt.uniqueIdentifierType = UpdateResourceVipAllocationType.VIP
            }
            // Filled by the showLoadingDialog callback so the success handler can turn the same
            // loading dialog into the success alert; if it stays null, every dialog call below is
            // skipped and the activity neither reports success nor finishes.
            var dialog: SweetAlertDialog? = null
            RequestEngineer.createService(
                OkAnyResponse::class.java,
                ResourceAllocationRequest::class.java
            )
                .call(Function { it.updateResourceVipAllocation(reqArgs) })
                .showLoadingDialog(
                    this@CreateAllocationFromVIPActivity,
                    Consumer { dialog = it })
                .setOnSuccess(Consumer {
                    // Stops the spinner before the title, message and alert type are switched to
                    // the success state.
                    dialog?.progressHelper?.stopSpinning()
                    dialog?.setTitleText("恭喜")
                    dialog?.setContentText("成功创建预约")
                    dialog?.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                    // Result and finish happen on dismiss, so the caller gets RESULT_OK only once
                    // the alert closes, for example by the timer below.
                    dialog?.setOnDismissListener {
                        this@CreateAllocationFromVIPActivity.setResult(android.app.Activity.RESULT_OK)
                        this@CreateAllocationFromVIPActivity.finish()
                    }
                    // Closes the alert 1500 ms later through the application handler, which in
                    // turn fires the dismiss listener.
                    CallingApplication.handler.postDelayed({
                        dialog?.dismissWithAnimation()
                    }, 1500)
                }).request()
        }
        btn_cancel.setOnClickListener {
            this@CreateAllocationFromVIPActivity.finish()
        }
        // Binds the chip list to the shared time data, which is empty at start.
        fl.adapter = CustomTagAdapter(mSelectionResourceAllocationTimeData)
        // Study and resource class loads start together; sites load only after a study is chosen,
        // and items only after a class is chosen.
        refreshStudySelectionData()
        refreshResourceClassSelectionData(choose_resource_class_base)
    }

    private fun refreshStudySelectionData() {
        RequestEngineer.createService(
            StudyResponse::class.java,
            StudyRequest::class.java
        )
            .call(Function { it.getStudyList(null, PreferencesUtils.getUserId()) })
            .hideLoadingDialog()
            .setOnSuccess(Consumer {
                // Null items give an empty list; each study becomes a "[code]name" label appended
                // to mStudyStr, which is then rebound so the spinner shows it.
                mStudyList.clear()
                mStudyList.addAll(it.items ?: arrayListOf())
                mStudyList.forEach {
                    mStudyStr.add("[%s]%s".format(it.code ?: "", it.name ?: ""))
                }
                sp_study_choose.item = mStudyStr
            })
            .setOnEmpty(Consumer {
                // Empty and error results are only logged, and the spinner keeps its current
                // labels.
                LogUtils.w("EMPTY!!!", 2020072000)
            })
            .setOnError(Consumer {
                LogUtils.w(it, 2020072000)
            }).request()
    }

    private fun refreshSiteSelectionData() {
        RequestEngineer.createService(
            SiteResponse::class.java,
            StudyRequest::class.java
        )
            .call(Function {
                // Sites are requested for the current study and user; a null study id is passed
                // through as it is.
                it.getSiteList(
                    mCurrentStudy?.id,
                    PreferencesUtils.getUserId()
                )
            }).hideLoadingDialog().setOnSuccess(
            Consumer {
                // Both lists are cleared before refilling, so labels and site objects line up by
                // position.
                mSiteList.clear()
                mSiteStr.clear()
                mSiteList.addAll(it.items ?: arrayListOf())
                mSiteList.forEach {
                    mSiteStr.add("[%s]%s".format(it.code ?: "", it.name ?: ""))
                }
                sp_site_choose.item = mSiteStr
            }).setOnEmpty(Consumer {
            LogUtils.w("EMPTY!!!", 2020072000)
        }).setOnError(Consumer {
            LogUtils.w(it, 2020072000)
        }).request()
    }

    /**
     * Loads the item list for one slot's chosen class into the given spinner and, when it has to
     * fetch, attaches the item listener.
     */
    private fun refreshResourceListSelectionData(
        index: Int,
        resourceItemView: SmartMaterialSpinner<*>
    ) {
        // Items already loaded for this slot (for its current class) are reused without a new request.
        val resourceItemList = mResourceItemList[index]
        if (resourceItemList != null && resourceItemList.isNotEmpty()) {
            resourceItemView.item = resourceItemList
            return
        }
        // Precondition: the slot has a chosen class, or the !! throws. The class id is captured
        // now so the reply can be checked against it.
        val selectionClassId = mSelectionResourceClass[index]!!.id
        RequestEngineer.createService(
            ResourceListResponse::class.java,
            ResourceRequest::class.java
        )
            .call(Function { it.getResourceList(selectionClassId.toString()) }).hideLoadingDialog()
            .setOnSuccess(Consumer {
                // Drops a reply whose slot has since switched class: class 3 requested, class 5
                // chosen before the reply arrives, so the class-3 items are ignored.
                if (mSelectionResourceClass[index]?.id != selectionClassId) return@Consumer
                synchronized(CreateAllocationFromEDCActivity::class.java) {
                    val selectionResourceItem = mResourceItemList[index]
                    // Stores the items only if the slot is still empty, so an earlier reply is not
                    // overwritten; null data is stored as an empty list.
                    if (selectionResourceItem == null || selectionResourceItem.isEmpty()) {
                        mResourceItemList.set(index, it.data ?: ArrayList())
                    }
                }
                // The spinner gets this reply's data even when the slot already held a list.
                resourceItemView.item = it.data
            }).request()
        // The listener is attached right after the request starts, not when it completes; the
        // cached path returns above and keeps the listener set earlier on the same spinner.
        resourceItemView.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                mSelectionResourceClass[index]
                // position indexes the slot's cached list, so the items must have been stored;
                // picking an item also enables btn_set_time.
                mSelectionResourceItem[index] = mResourceItemList[index]!![position]
                btn_set_time.isEnabled = true
            }
        })
    }

    /**
     * Attaches the class listener and loads classes only while none are cached; later calls just
     * rebind the cached list.
     */
    private fun refreshResourceClassSelectionData(resourceClassView: SmartMaterialSpinner<*>) {
        if (mResourceClass.isNotEmpty()) {
            resourceClassView.item = mResourceClass
            return
        }
        resourceClassView.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // position indexes mResourceClass, which follows the order of the loaded reply
                // data.
                val resourceClassItem = mResourceClass[position]
                // The resource group index is kept in the tag of the item's parent view
                val index = (view?.parent as? View?)?.tag as? Int ?: 0
                // Choosing a different class drops the slot's cached items so that
                // refreshResourceListSelectionData fetches new ones; choosing the same class again
                // keeps them.
                if (mSelectionResourceClass[index]?.id != resourceClassItem.id) mResourceItemList.remove(index)
                mSelectionResourceClass[index] = resourceClassItem
                // The item spinner is looked up by a fixed id, so every slot index feeds the same
                // base item spinner.
                refreshResourceListSelectionData(
                    index,
                    findViewById(R.id.choose_resource_item_base)
                )
            }
        })
        RequestEngineer.createService(
            ResourceClassResponse::class.java,
            ResourceRequest::class.java
        )
            .call(Function { it.getResourceClass() })
            .hideLoadingDialog()
            .setOnSuccess(Consumer {
                // Classes are added only while the list is empty, so a second reply adds no
                // duplicates.
                synchronized(CreateAllocationFromEDCActivity::class.java) {
                    if (mResourceClass.isEmpty()) {
                        mResourceClass.addAll(it.data ?: ArrayList())
                    }
                }
                resourceClassView.item = it.data
            }).request()
    }

    /**
     * Redraws the chips from mSelectionResourceAllocationTimeData; call it after that list
     * changes.
     */
    fun refreshChooseTime() {
        fl.adapter.notifyDataChanged()
    }

    /**
     * Shows each chosen time slot as a chip that cannot be checked.
     */
    class CustomTagAdapter(strings: List<ChooseAllocationItem>) : TagAdapter<ChooseAllocationItem>(strings) {

        override fun getView(parent: FlowLayout?, position: Int, item: ChooseAllocationItem?): View {
            val inflater = LayoutInflater.from(parent?.context)
            val view = inflater.inflate(R.layout.item_choose_resource_allocation_time, parent, false)
            val tv = view.findViewById<TextView>(R.id.tv)
            // Text is the date, a newline, then start-end with a trailing ":00" cut from each
            // time, so "09:30:00" and "10:00:00" give "09:30-10:00"; a null field prints as
            // "null".
            tv.text = "%s\n%s-%s"
                .format(item?.dateString, item?.startAtString?.replace(Regex(":00$"), ""), item?.endAtString?.replace(Regex(":00$"), ""))
            val checkedTextView = view.findViewById<CheckedTextView>(R.id.checked_tv)
            // The check mark view of the item layout is hidden, so chips show only the time text.
            checkedTextView.visibility = View.GONE
            return view
        }
    }


}

// Views of the layout, looked up by id
private val android.app.Activity.sp_study_choose get() = findViewById<com.chivorn.smartmaterialspinner.SmartMaterialSpinner<Any>>(R.id.sp_study_choose)
/**
 * Each access runs findViewById again, and no view is cached.
 */
private val android.app.Activity.sp_site_choose get() = findViewById<com.chivorn.smartmaterialspinner.SmartMaterialSpinner<Any>>(R.id.sp_site_choose)
private val android.app.Activity.btn_set_time get() = findViewById<android.widget.Button>(R.id.btn_set_time)
private val android.app.Activity.choose_resource_container_base get() = findViewById<android.widget.LinearLayout>(R.id.choose_resource_container_base)
private val android.app.Activity.choose_resource_class_base get() = findViewById<com.chivorn.smartmaterialspinner.SmartMaterialSpinner<Any>>(R.id.choose_resource_class_base)
private val android.app.Activity.btn_submit get() = findViewById<android.widget.Button>(R.id.btn_submit)
private val android.app.Activity.tie_patient_phone get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.tie_patient_phone)
private val android.app.Activity.tie_creator_phone get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.tie_creator_phone)
private val android.app.Activity.tie_comment get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.tie_comment)
private val android.app.Activity.tie_patient_name get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.tie_patient_name)
private val android.app.Activity.tie_vip_number get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.tie_vip_number)
private val android.app.Activity.btn_cancel get() = findViewById<android.widget.Button>(R.id.btn_cancel)
private val android.app.Activity.fl get() = findViewById<com.zhy.view.flowlayout.TagFlowLayout>(R.id.fl)
