/*
 * Supplies one AllocationsInfoChildFragment per machine allocation resource to a ViewPager2. For
 * each page, createFragment builds a list holding only a header row, turns that resource's periods
 * into a time label, and passes both with the resource id to getInstance. The label is built in
 * the shared timeStr field, so createDefaultInfo must run before it is read. The field keeps the
 * label of the page created most recently.
 */
package com.briravik.android.calling.biz.allocations

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.briravik.android.calling.data.model.allocation.AllocationResponse
import com.briravik.android.calling.data.model.local.AllocationInfoLocal

class AllocationsInfoViewPager2Adapter(
    activity: FragmentActivity,
    data: ArrayList<AllocationResponse.AllocationData.AllocationItem.MachineAllocationResourceItem>
) : FragmentStateAdapter(activity) {

    var allocationList: ArrayList<AllocationResponse.AllocationData.AllocationItem.MachineAllocationResourceItem> = data

    var timeStr: String? = null

    override fun getItemCount(): Int = allocationList.size

    override fun createFragment(position: Int): Fragment {
        val data = allocationList[position]
        val allocationData = arrayListOf<AllocationInfoLocal>()
        createTitle(allocationData)
        createDefaultInfo(data, allocationData)
        return AllocationsInfoChildFragment.getInstance(
            allocationData,
            timeStr.orEmpty(),
            data.id.toString()
        )
    }

    private fun createDefaultInfo(
        data: AllocationResponse.AllocationData.AllocationItem.MachineAllocationResourceItem,
        allocationData: ArrayList<AllocationInfoLocal>
    ) {
        // Reset for every page, since all pages share this one field.
        timeStr = ""
        data.resourceClassificationPeriods?.forEachIndexed { index, periodsInfo ->
            val startAt = periodsInfo.startAt?.replace("^([0-9]{0,2}:?[0-9]{0,2}):?[0-9]{0,2}$".toRegex(), "$1")
            val endAt = periodsInfo.endAt?.replace("^([0-9]{0,2}:?[0-9]{0,2}):?[0-9]{0,2}$".toRegex(), "$1")
            // For the periods 08:00-09:00 and 09:00-10:00, the text becomes "08:00-09:00
            // 09:00-10:00      ". The merge below removes "09:00      09:00" and then the "--"
            // left behind, giving "08:00-10:00      ". Only times with two-digit hours and minutes
            // match the merge pattern.
            timeStr += "${startAt}-${endAt}"
            timeStr += "      "
            // Merge adjacent periods where one ends exactly when the next starts
            timeStr = timeStr?.replace("([0-9]{2}:[0-9]{2}) {6}\\1".toRegex(), "")?.replace("--", "-")
        }
        // Removes the six spaces that follow the last period.
        timeStr = timeStr?.trim()
    }

    /**
     * Same header row as the fragment's createTitle. It is the only row a page starts with,
     * because createDefaultInfo adds none.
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
}
