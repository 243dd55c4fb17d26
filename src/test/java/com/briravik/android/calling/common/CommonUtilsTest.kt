/*
 * Unit-tests three small pieces of the common package under Robolectric. They are the role code
 * read back from stored preferences, the multipart form built from a plain object's field, and
 * NetworkManager dropping only the listener it is asked to.
 */
package com.briravik.android.calling.common

import com.briravik.android.calling.data.RoleList
import io.reactivex.functions.Consumer
import okhttp3.MultipartBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class CommonUtilsTest {
    @Test
    fun roleCodeFollowsTheStoredRoleNameIgnoringCase() {
        // Initialised with the application before anything is stored or read.
        SPManager.init(RuntimeEnvironment.getApplication())
        // Before any role name is stored, the code is UNKNOWN.
        assertEquals(RoleList.UNKNOWN, CommonUtils.getRoleCode())
        // Names in any letter case map to their codes; a name outside the three, such as nurse,
        // falls back to UNKNOWN.
        mapOf("Manager" to RoleList.MANAGER, "technician" to RoleList.TECHNICIAN, "SIGNER" to RoleList.SIGNER, "nurse" to RoleList.UNKNOWN)
            .forEach { (role, code) ->
                SPManager.put(CallingConstants.ROLE_CODE_KEY, role)
                // The stored name is the assertion message, so a failure names its case.
                assertEquals(role, code, CommonUtils.getRoleCode())
            }
    }

    /**
     * A nullable var with a default value, giving the converter one field to send.
     */
    class PlainArgs { var name: String? = "甲" }

    @Test
    fun aPlainFieldIsSentUnderItsOwnName() {
        // The converted body must be multipart, or the cast fails with ClassCastException.
        val body = RequestArgumentParseEngineerFactory.InnerRequestArgumentParseEngineer(false, false, 1.0).convert(PlainArgs()) as MultipartBody
        // The part is named after the Kotlin property as written.
        assertEquals("form-data; name=\"name\"", body.part(0).headers!!["Content-Disposition"])
    }

    @Test
    fun eachNetworkListenerIsUnregisteredOnItsOwn() {
        val heard = mutableListOf<String>()
        val first = Consumer<Boolean> { heard += "first" }
        val second = Consumer<Boolean> { heard += "second" }
        NetworkManager.register(first)
        NetworkManager.register(second)
        NetworkManager.unregister(first)
        // Fires onAvailable on every callback still registered with the shadowed connectivity
        // service, so only listeners still registered can hear it.
        shadowOf(NetworkManager.cmgr).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(7)) }
        // Only the second listener ran, so unregistering the first left the second registered.
        assertEquals(listOf("second"), heard)
    }
}
