package com.briravik.android.calling.biz.allocations

import androidx.viewpager2.widget.ViewPager2
import com.briravik.android.calling.AppTest
import com.briravik.android.calling.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test

class AllocationSearchTest : AppTest() {
    @Test
    fun searchByCodeOpensTheAppointmentWithItsResources() {
        val search = startAs("signer")
        search.type(R.id.tiet_identify, "100001")
        search.click(R.id.btn_search)
        val info = follow(search, AllocationsInfoActivity::class.java)
        waitFor("tabs") { info.view<TabLayout>(R.id.tl).tabCount == 2 }
        assertEquals("心电图室1-无", info.view<TabLayout>(R.id.tl).getTabAt(0)!!.text)
    }
}
