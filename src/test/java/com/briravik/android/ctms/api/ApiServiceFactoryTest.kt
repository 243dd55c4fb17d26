/*
 * Calls the CTMS API through the Retrofit service and the OkHttp client that ApiServiceFactory
 * builds, against a stub server that is started once and reset before each test. The tests check
 * three things: the headers each request carries, how many times an unsuccessful answer is sent,
 * and how WeakReferenceAsyncTask and ApiCallback report success and failure. Tokens pass between
 * tests only through PreferencesUtils, which reset clears.
 */
package com.briravik.android.ctms.api

import android.os.Build
import android.os.Looper
import com.briravik.android.BaseApplication
import com.briravik.android.ctms.model.dto.JwtTokenDTO
import com.briravik.android.http.ApiCallback
import com.briravik.android.task.WeakReferenceAsyncTask
import com.briravik.android.utils.PreferencesUtils
import com.briravik.android.utils.SystemUtils
import okhttp3.Request
import org.springframework.security.jwt.JwtHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.server.Server

/** The CTMS API client and the request helpers (WeakReferenceAsyncTask, ApiCallback) against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ApiServiceFactoryTest {
    companion object {
        /**
         * A single server serves the whole class; it starts lazily on first access and is reset
         * before each test.
         */
        val server: Server by lazy { Server.start() }
    }

    @Before
    fun reset() {
        server.reset()
        // Clearing preferences removes any stored token and language, so each test starts without
        // either.
        PreferencesUtils.clear()
    }

    private fun login(user: String, password: String) =
            ApiServiceFactory.api().getJwtToken(JwtTokenDTO().apply { username = user; this.password = password })

    /**
     * Drains the main looper between 20 ms sleeps so that posted callbacks run, and fails naming
     * what it waited for once 15 seconds have passed.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun requestsCarryTheStoredTokenTheLanguageAndTheDevice() {
        PreferencesUtils.putString("lang", "zh-CN")
        // The first login goes out before any token is stored; the token taken from its body is
        // then stored, and the second request must carry it.
        val first = login("manager", "123456").execute()
        assertEquals("", first.raw().request.header(ApiServiceFactory.AUTHORIZATION_HEADER))
        val token = first.body()!!.data
        PreferencesUtils.setJwtToken(token)
        val sent = login("manager", "123456").execute().raw().request
        assertEquals(token, sent.header(ApiServiceFactory.AUTHORIZATION_HEADER))
        assertEquals("zh-CN", sent.header("X-Pref-Lang"))
        assertEquals(Build.MODEL, sent.header("X-App-Model"))
        assertEquals(SystemUtils.getTimezone(), sent.header("X-App-Timezone"))
    }

    @Test
    fun unsuccessfulAnswersAreTriedFourTimesInAll() {
        var calls = 0
        // The counting interceptor is a network interceptor, so it sees every attempt that reaches
        // the server, retries included.
        val client = ApiServiceFactory.getOkHttpClient().newBuilder().addNetworkInterceptor { calls++; it.proceed(it.request()) }.build()
        val profile = Request.Builder().url("http://api-server.example/api/rcs/v1/rcs/user/view").build()
        // Without a token the profile request gets 401 and is sent 4 times in all.
        client.newCall(profile).execute().use { assertEquals(401, it.code) }
        assertEquals(4, calls)
        PreferencesUtils.setJwtToken(login("signer", "123456").execute().body()!!.data)
        calls = 0
        // With the signer's token one attempt is enough, and the profile returned has userId 3.
        client.newCall(profile).execute().use { assertTrue(it.body!!.string().contains("\"userId\":\"3\"")) }
        assertEquals(1, calls)
    }

    /**
     * The test expects doInBackground's handleRequest to give the token on success and null on
     * refusal; onPostExecute collects each result for the test to poll.
     */
    class TokenTask : WeakReferenceAsyncTask<Any, JwtTokenDTO, Void, String>(Any()) {
        val results = mutableListOf<String?>()
        override fun doInBackground(vararg params: JwtTokenDTO): String? = handleRequest(ApiServiceFactory.api().getJwtToken(params[0]))
        override fun onPostExecute(result: String?) { results += result }
    }

    @Test
    fun taskAndCallbackReportTheServersAnswer() {
        val ok = TokenTask()
        ok.execute(JwtTokenDTO().apply { username = "technician"; password = "123456" })
        waitFor("the token") { ok.results.isNotEmpty() }
        // The result is a JWT whose claims carry the technician's userId 2.
        assertTrue(JwtHelper.decode(ok.results[0]).claims.contains("\"userId\":2"))

        val refused = TokenTask()
        refused.execute(JwtTokenDTO().apply { username = "technician"; password = "000000" })
        waitFor("the failure") { refused.results.isNotEmpty() }
        assertNull(refused.results.last())
        // The error toast is shown through posted work, so the looper is drained once more before
        // the toast is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowToast.showedToast("用户名或密码错误"))

        val log = mutableListOf<String>()
        // For an unknown user the callback must report started, then failed with the server's
        // message, then completed, and never success.
        login("nobody", "123456").enqueue(object : ApiCallback<String>() {
            override fun onApiRequestStarted() { log += "started" }
            override fun onApiRequestSuccess(data: String?) { log += "success" }
            override fun onApiRequestFailed(errorMessage: String?, errorCode: String?) { log += "failed $errorMessage" }
            override fun onApiRequestCompleted() { log += "completed" }
        })
        waitFor("the callback") { log.contains("completed") }
        assertEquals(listOf("started", "failed 用户名或密码错误", "completed"), log)
    }
}
