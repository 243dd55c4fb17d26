package com.briravik.android.calling.biz.login

import com.briravik.android.calling.AppTest
import com.briravik.android.calling.R
import com.briravik.android.calling.biz.allocations.SearchAllocationByMachineCodeActivity
import com.briravik.android.calling.common.CommonUtils
import com.briravik.android.utils.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Test

class LoginActivityTest : AppTest() {
    @Test
    fun passwordLoginStoresTheSessionAndRoutesByRole() {
        val login = launch()
        login.type(R.id.layout_login_username, "manager")
        login.type(R.id.layout_login_password, "123456")
        login.click(R.id.layout_login_button)
        follow(login, SearchAllocationByMachineCodeActivity::class.java)
        assertEquals("1", PreferencesUtils.getUserId())
        assertEquals(1, CommonUtils.getRoleCode())
    }
}
