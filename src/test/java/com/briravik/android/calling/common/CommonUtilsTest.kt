package com.briravik.android.calling.common

import com.briravik.android.calling.data.RoleList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommonUtilsTest {
    @Test
    fun roleCodeFollowsTheStoredRoleNameIgnoringCase() {
        SPManager.init(RuntimeEnvironment.getApplication())
        assertEquals(RoleList.UNKNOWN, CommonUtils.getRoleCode())
        mapOf("Manager" to RoleList.MANAGER, "technician" to RoleList.TECHNICIAN, "SIGNER" to RoleList.SIGNER, "nurse" to RoleList.UNKNOWN)
            .forEach { (role, code) ->
                SPManager.put(CallingConstants.ROLE_CODE_KEY, role)
                assertEquals(role, code, CommonUtils.getRoleCode())
            }
    }
}
