/*
 * Lets the user pick a resource class and then a resource in that class, and opens
 * CallingManagerActivity with the chosen resource. onCreate binds two spinners to in-memory lists
 * and starts loading classes with requestClassListData. Picking a class runs refreshResourceList,
 * which fetches that class's resources and preselects the first one. The chosen ids and names live
 * in the lastSelected fields, and the next button reads them. After each successful load, every
 * item is also copied into a property-name-to-value map by reflection.
 */
package com.briravik.android.calling.biz.calling_manager

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.SimpleAdapter

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.resources.ResourceClassResponse
import com.briravik.android.calling.data.model.resources.ResourceListResponse
import com.briravik.android.calling.data.request.ResourceRequest
import com.briravik.android.calling.ui.view.BottomBar
import com.briravik.android.calling.ui.view.DrawableLeftCenterButton

import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

class ResourceChooseForCallingActivity : BaseActivity() {

    /**
     * One map per class item, rebuilt on each successful class load. In this code it is only read
     * to check whether any classes have loaded.
     */
    private val classListMap = arrayListOf<HashMap<String, *>>()
    private val classList = arrayListOf<ResourceClassResponse.ResourceClassItem>()
    private var classAdapter: SimpleAdapter? = null

    private val resourceList = arrayListOf<ResourceListResponse.ResourceItem>()
    private val resourceListMap = arrayListOf<HashMap<String, *>>()
    private var resourceAdapter: SimpleAdapter? = null

    /**
     * 65535 marks that nothing is chosen yet. refreshResourceList returns at once when given this
     * value.
     */
    private var lastSelectedResourceId = UShort.MAX_VALUE.toInt()
    private var lastSelectedResourceName: String? = null
    /**
     * Keeps the sentinel until a class is picked, so tapping the empty resource spinner before
     * that sends no request.
     */
    private var lastSelectedClassId = UShort.MAX_VALUE.toInt()
    private var lastSelectedClassName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_resource)
        // The patient-calling button in the bottom bar is shown as active and made unclickable
        // while this screen is open.
        findViewById<BottomBar>(R.id.bottom_bar)
                .findViewById<DrawableLeftCenterButton>(R.id.patient_calling_btn)
                .isActivated = true
        findViewById<BottomBar>(R.id.bottom_bar)
                .findViewById<DrawableLeftCenterButton>(R.id.patient_calling_btn)
                .isEnabled = false
        // The next button turns on only when the resource spinner reports a selection, and turns
        // off again whenever the class changes.
        findViewById<Button>(R.id.btn_next).isEnabled = false

        // The spinners get the same list objects that the success callbacks clear and refill. Each
        // callback assigns them again after refilling so the spinner picks up the new contents.
        findViewById<SmartMaterialSpinner<*>>(R.id.spinner_class).item = classList
        findViewById<SmartMaterialSpinner<*>>(R.id.spinner_resource).item = resourceList
        requestClassListData()
        findViewById<SmartMaterialSpinner<*>>(R.id.spinner_resource).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Falls back to the first resource when one exists. With an empty list, the
                // earlier id and name stay as they were.
                findViewById<Button>(R.id.btn_next).isEnabled = true
                if (resourceList.isNotEmpty()) {
                    lastSelectedResourceId = resourceList[0].id
                    lastSelectedResourceName = resourceList[0].name
                }
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Returns early so an index into a list that was just cleared cannot go out of
                // bounds.
                if (resourceList.isEmpty()) return
                findViewById<Button>(R.id.btn_next).isEnabled = true
                lastSelectedResourceId = resourceList[position].id
                lastSelectedResourceName = resourceList[position].name
            }
        }
        findViewById<SmartMaterialSpinner<*>>(R.id.spinner_class).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                if (classListMap.isNotEmpty()) refreshResourceList(classList[0].id)
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes classList directly, so the spinner items must keep the same
                // order as classList.
                lastSelectedClassId = classList[position].id
                findViewById<Button>(R.id.btn_next).isEnabled = false
                refreshResourceList(lastSelectedClassId)
            }
        }
        findViewById<SmartMaterialSpinner<*>>(R.id.spinner_class).onEmptySpinnerClickListener = object : SmartMaterialSpinner.OnEmptySpinnerClickListener {
            override fun onEmptySpinnerClicked() {
                requestClassListData()
            }
        }
        findViewById<SmartMaterialSpinner<*>>(R.id.spinner_resource).onEmptySpinnerClickListener = object : SmartMaterialSpinner.OnEmptySpinnerClickListener {
            override fun onEmptySpinnerClicked() {
                // Asks again for the last chosen class. This does nothing while that id is still
                // the sentinel.
                refreshResourceList(lastSelectedClassId)
            }
        }
        findViewById<Button>(R.id.btn_next).setOnClickListener { view ->
            val intent = Intent(this, CallingManagerActivity::class.java)
            // Sends the id as an Int. The name may be null if no resource was ever chosen.
            intent.putExtra("id", lastSelectedResourceId)
            intent.putExtra("resourceName", lastSelectedResourceName)
            startActivity(intent)
        }
    }

    /**
     * Because the default is the sentinel, calling this with no argument does nothing.
     */
    private fun refreshResourceList(id: Int = UShort.MAX_VALUE.toInt()) {
        if (id == UShort.MAX_VALUE.toInt()) {
            return
        }
        // The builder chain sends nothing until request() at the end. The success block replaces
        // the list contents when the response arrives.
        RequestEngineer.createService(ResourceListResponse::class.java, ResourceRequest::class.java)
                .call {
                    it.getResourceList(id.toString())
                }
                .showLoadingDialog(this) {
                }
                .setOnSuccess {
                    resourceList.clear()
                    // A null data field is treated as an empty list.
                    resourceList.addAll(it.data ?: arrayListOf())
                    resourceListMap.clear()
                    findViewById<SmartMaterialSpinner<*>>(R.id.spinner_resource).item = resourceList
                    // withIndex pairs each item with its index, but the loop ignores the index.
                    val _list = it.data?.withIndex() ?: arrayListOf()
                    // Map every item's property names to their values
                    for ((_, o) in _list) {
                        val fieldMap = HashMap<String, Any?>()
                        // The !! throws if the response has a null entry.
                        val _o = o!!::class
                        fun KClass<*>.getPropertyMap(o: Any) {
                            val fieldList = this.memberProperties
                            for (field in fieldList) {
                                // The unchecked cast lets get take any receiver. For example, an
                                // item with id 3 and name "A" gives a map holding "id"=3 and
                                // "name"="A", plus one entry for each other member property.
                                fieldMap[field.name] = (field as KProperty1<Any, *>).get(o)
                            }
                        }
                        _o.getPropertyMap(o)
                        resourceListMap.add(fieldMap)
                    }
                    findViewById<SmartMaterialSpinner<*>>(R.id.spinner_resource).item = resourceList
                    // Picks the first resource up front so the next button sends a real id even
                    // when the spinner never calls onItemSelected.
                    if (resourceList.isNotEmpty()) {
                        lastSelectedResourceId = resourceList[0].id
                        lastSelectedResourceName = resourceList[0].name
                    }
                }
                .request()
    }

    /**
     * Loads every resource class. The resource spinner is rebound here too, but its list stays as
     * it was.
     */
    private fun requestClassListData() {
        RequestEngineer.createService(ResourceClassResponse::class.java, ResourceRequest::class.java)
                .call {
                    it.getResourceClass()
                }
                .showLoadingDialog(this) {
                }
                .setOnSubscribe {}
                .setOnSuccess {
                    classList.clear()
                    // A null data field leaves the class list empty, and the empty spinner can
                    // then be tapped to retry.
                    classList.addAll(it.data ?: arrayListOf())
                    classListMap.clear()
                    findViewById<SmartMaterialSpinner<*>>(R.id.spinner_class).item = classList
                    findViewById<SmartMaterialSpinner<*>>(R.id.spinner_resource).item = resourceList
                    val _list = it.data?.withIndex() ?: arrayListOf()
                    // Map every item's property names to their values
                    for ((_, o) in _list) {
                        val fieldMap = HashMap<String, Any?>()
                        val _o = o!!::class
                        fun KClass<*>.getPropertyMap(o: Any) {
                            val fieldList = this.memberProperties
                            for (field in fieldList) {
                                fieldMap[field.name] = (field as KProperty1<Any, *>).get(o)
                            }
                        }
                        _o.getPropertyMap(o)
                        classListMap.add(fieldMap)
                    }
                    findViewById<SmartMaterialSpinner<*>>(R.id.spinner_class).item = classList
                    findViewById<SmartMaterialSpinner<*>>(R.id.spinner_resource).item = resourceList
                }
                .setOnLoadingDialogDismissWhenError {}
                .request()
    }
}
