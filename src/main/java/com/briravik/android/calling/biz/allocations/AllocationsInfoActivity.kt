/*
 * Shows machine allocation resources as tabbed pages by flattening every item's resources from the
 * "items" intent extra into one list. A ViewPager2 adapter and a TabLayoutMediator both read that
 * list by position. The adapter receives the list before it is filled, so a posted
 * notifyDataSetChanged refreshes the pager afterwards. Tab titles join the resource name and the
 * check-part name.
 */
package com.briravik.android.calling.biz.allocations

import android.os.Bundle
import android.text.TextUtils
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.common.CallingApplication
import com.briravik.android.calling.data.model.allocation.AllocationResponse
import com.briravik.android.calling.data.model.allocation.AllocationResponse.AllocationData.AllocationItem.MachineAllocationResourceItem
import com.briravik.android.calling.ui.view.Topbar

class AllocationsInfoActivity : BaseActivity() {

    var items: ArrayList<AllocationResponse.AllocationData.AllocationItem>? = null
    /**
     * The pager adapter gets this same list by reference, and it is filled later in onCreate.
     */
    var data: ArrayList<MachineAllocationResourceItem> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allocation_info)
        findViewById<Topbar>(R.id.title_bar).run {
            showBackButton()
        }
        findViewById<ViewPager2>(R.id.vp).run {
            adapter = AllocationsInfoViewPager2Adapter(this@AllocationsInfoActivity, this@AllocationsInfoActivity.data)
        }
        // The third argument, true, makes the tabs rebuild whenever the adapter reports a data
        // change.
        TabLayoutMediator(findViewById(R.id.tl), findViewById(R.id.vp), true, object :
            TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                val obj = data[position]
                val cType = obj.resourceVO
                val typeName = cType?.name
                val part = obj.checkPartVO?.name
                // For example, resource "A" with no check part gives the tab "A-无", and a null
                // resource name prints as "null".
                if (TextUtils.isEmpty(part)) {
                    tab.text = "$typeName-无"
                } else {
                    tab.text = "$typeName-$part"
                }
            }

        }).attach()
        // A missing extra gives an empty list, which means zero pages and zero tabs.
        items = intent.getParcelableArrayListExtra("items") ?: ArrayList()
        items?.forEach {
            it.machineAllocationResources?.forEach {
                data.add(it)
            }
        }
        // The refresh is posted so it runs after onCreate returns.
        CallingApplication.handler.post {
            findViewById<ViewPager2>(R.id.vp).adapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
