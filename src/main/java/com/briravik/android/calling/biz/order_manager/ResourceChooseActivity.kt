/*
 * Lets the user pick a resource class and then a resource within it, and opens
 * PatientOrderManagerActivity with the chosen resource's id and name. onCreate binds two spinners
 * to list fields, then fetches the class list. Picking a class resets the current choice and
 * fetches that class's resources into the second spinner. Picking a resource enables the next
 * button. The two listeners and the click handler share the last-selected id and name fields.
 */
package com.briravik.android.calling.biz.order_manager

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.SimpleAdapter

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.common.LogUtils
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.resources.ResourceClassResponse
import com.briravik.android.calling.data.model.resources.ResourceListResponse
import com.briravik.android.calling.data.request.ResourceRequest
import com.briravik.android.calling.ui.view.BottomBar
import com.briravik.android.calling.ui.view.DrawableLeftCenterButton

class ResourceChooseActivity : BaseActivity() {

    private var classAdapter: SimpleAdapter? = null
    private var resourceAdapter: SimpleAdapter? = null

    private val classListMap: ArrayList<HashMap<String, *>> = ArrayList()
    private val classList: ArrayList<ResourceClassResponse.ResourceClassItem> = ArrayList()
    private val resourceList: ArrayList<ResourceListResponse.ResourceItem> = ArrayList()
    private val resourceListMap: ArrayList<HashMap<String, *>> = ArrayList()

    // 0xffff marks that no resource has been selected
    private var lastSelectedResourceId = 0xffff
    private var lastSelectedResourceName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_resource)
        // The patient manager tab in the bottom bar is shown as active and disabled, so tapping it
        // does nothing while on this screen.
        findViewById<BottomBar>(R.id.bottom_bar).let {
            it.findViewById<DrawableLeftCenterButton>(R.id.patient_manager_btn).let {
                it.isActivated = true
                it.isEnabled = false
            }
        }
        // Next starts disabled, so the click handler can only run after a resource has been
        // selected.
        findViewById<Button>(R.id.btn_next).let {
            it.isEnabled = false
        }
        // Each spinner is bound to the same list instance that the request callbacks later clear
        // and refill.
        findViewById<SmartMaterialSpinner<*>>(R.id.spinner_class).setItem(classList)
        findViewById<SmartMaterialSpinner<*>>(R.id.spinner_resource).setItem(resourceList)
        requestClassListData()
        findViewById<SmartMaterialSpinner<*>>(R.id.spinner_resource).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The resource list is empty before any class is chosen or when a class has no
                // resources, and indexing it then would throw.
                if (resourceList.isEmpty()) return
                findViewById<Button>(R.id.btn_next).let {
                    it.isEnabled = true
                    lastSelectedResourceId = resourceList[position].id
                    lastSelectedResourceName = resourceList[position].name
                }
            }
        })
        findViewById<SmartMaterialSpinner<*>>(R.id.spinner_class).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            // A new class makes the earlier resource choice stale, so the button is disabled and
            // the fields are reset before the new list is requested.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                findViewById<Button>(R.id.btn_next).isEnabled = false
                lastSelectedResourceId = 0xffff
                lastSelectedResourceName = null
                refreshResourceList(classList[position].id)
            }
        })
        // The extras are keyed "id" and "resourceName".
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            Intent(this, PatientOrderManagerActivity::class.java).let {
                it.putExtra("id", lastSelectedResourceId)
                it.putExtra("resourceName", lastSelectedResourceName)
                startActivity(it)
            }
        }
    }

    /**
     * A sentinel id, which is also the default, skips the request and leaves the resource list as
     * it was.
     */
    private fun refreshResourceList(id: Int = 0xffff) {
        if (id == 0xffff) return
        RequestEngineer.createService(ResourceListResponse::class.java, ResourceRequest::class.java)
                .call { it.getResourceList(id.toString()) }
                .setOnSuccess {
                    // Clearing and refilling keeps the same list instance that the listener
                    // indexes into, and null data gives an empty list.
                    resourceList.clear()
                    resourceList.addAll(it.data ?: ArrayList())
                    findViewById<SmartMaterialSpinner<*>>(R.id.spinner_resource).setItem(resourceList as ArrayList<Nothing>)
                }
                .setOnError {
                    // On error the failure is only logged, and the spinner keeps its previous
                    // items.
                    LogUtils.w(it)
                }
                .request()
    }

    private fun requestClassListData() {
        // Fetches the classes behind a loading dialog; the empty and error callbacks do nothing,
        // so the class spinner stays empty on failure.
        RequestEngineer.createService(ResourceClassResponse::class.java, ResourceRequest::class.java)
                .call { it.getResourceClass() }
                .showLoadingDialog(this@ResourceChooseActivity) { }
                .setOnSubscribe { }
                .setOnSuccess {
                    // The class list is refilled in place the same way, and the resource spinner
                    // is set again with its current list.
                    classList.clear()
                    classList.addAll(it.data ?: ArrayList())
                    findViewById<SmartMaterialSpinner<*>>(R.id.spinner_class).setItem(classList as ArrayList<Nothing>)
                    findViewById<SmartMaterialSpinner<*>>(R.id.spinner_resource).setItem(resourceList as ArrayList<Nothing>)
                    findViewById<SmartMaterialSpinner<*>>(R.id.spinner_class).setSelection(classListMap.size - 1)
                }
                .setOnEmpty { -> }
                .setOnError { }
                .setOnLoadingDialogDismissWhenError { }
                .request()
    }
}
