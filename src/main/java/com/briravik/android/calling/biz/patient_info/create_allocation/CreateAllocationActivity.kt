/*
 * Shows allocation entries in a RecyclerView: onCreate inflates the layout and attaches a
 * CreateAllocationV2Adapter to the rv view, passing it this activity and the `data` list. The list
 * starts empty, and whatever it holds when the adapter reads it is what appears.
 */
package com.briravik.android.calling.biz.patient_info.create_allocation

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.biz.patient_info.adapter.CreateAllocationData
import com.briravik.android.calling.biz.patient_info.adapter.CreateAllocationV2Adapter

class CreateAllocationActivity : BaseActivity() {

    val data = mutableListOf<CreateAllocationData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_allocation_v2)
        findViewById<RecyclerView>(R.id.rv).apply {
            adapter = CreateAllocationV2Adapter(this@CreateAllocationActivity, data)
        }
    }
}
