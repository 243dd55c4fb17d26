/*
 * Robolectric tests of the library's application bootstrap. With BaseApplication as the test
 * application, they check that AppContext holds it and that the plugins track activities, report
 * connectivity changes and post a one-second tick. They also check that the thread helpers run
 * their work and that destroy stops the reports and the tick.
 */
package com.briravik.android

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.briravik.android.activity.BaseActivity
import com.briravik.android.event.BroadcastEvent
import com.briravik.android.event.NetworkConnectivityChangedEvent
import com.briravik.android.event.SecondAlarmEvent
import com.briravik.android.utils.ActivityUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.NoSubscriberEvent
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The library's own Application starts AppContext and its plugins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AppContextTest {
    /**
     * Collects what the bus delivers; NoSubscriberEvent keeps the event that had no other
     * subscriber, which is how a BroadcastEvent shows up here.
     */
    class Events {
        val seen = CopyOnWriteArrayList<Any>()
        @Subscribe fun on(e: SecondAlarmEvent) { seen += e }
        @Subscribe fun on(e: NetworkConnectivityChangedEvent) { seen += e.IsAvailable() }
        @Subscribe fun on(e: NoSubscriberEvent) { seen += e.originalEvent }
    }

    private val events = Events()
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Registered for each test, so only that test's posts are recorded.
     */
    @Before fun subscribe() = EventBus.getDefault().register(events)
    @After fun unsubscribe() = EventBus.getDefault().unregister(events)

    private fun connectivityChanges(connected: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Clearing the active network makes the broadcast report it as unavailable; idling the
        // main looper lets the receiver run before this returns.
        if (!connected) shadowOf(cm).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitForTick(): Boolean {
        // The tick runs on real time, so this polls every 50 ms for up to 3 s.
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end) {
            if (events.seen.any { it is SecondAlarmEvent }) return true
            Thread.sleep(50)
        }
        return false
    }

    @Test
    fun pluginsTrackActivitiesMonitorTheNetworkAndTickEverySecond() {
        assertSame(app, AppContext.getApplication())
        // Bugly's crash handler wraps the one installed before it (the library's, outside debug builds).
        assertTrue(Thread.getDefaultUncaughtExceptionHandler()!!.javaClass.name.startsWith("com.tencent.bugly."))

        var finished = false
        val callback = Runnable { finished = true }
        ActivityUtils.addActivityFinishedCallback("u1", callback)
        val controller = Robolectric.buildActivity(Activity::class.java, Intent().putExtra(BaseActivity.EXTRA_UUID, "u1")).setup()
        assertSame(controller.get(), ActivityUtils.getActiveActivity())
        controller.destroy()
        assertTrue(finished)

        // Two connected reports give a single true, so only changes of state are posted.
        connectivityChanges(true)
        connectivityChanges(true)
        connectivityChanges(false)
        assertEquals(listOf(true, false), events.seen.filterIsInstance<Boolean>())
        assertTrue("a SecondAlarmEvent within 3 s", waitForTick())
    }

    @Test
    fun threadHelpersAndEventsWithoutSubscriber() {
        var ran = false
        AppContext.runOnUiThread({ ran = true }, 500)
        // Advances the paused looper's clock by the 500 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        assertTrue(ran)

        val done = CountDownLatch(1)
        var worker: Thread? = null
        // The task throws, yet the completion callback still runs, and on a thread other than the
        // main one.
        AppContext.runOnBackgroundThread({ worker = Thread.currentThread(); throw IllegalStateException() }, { done.countDown() })
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertNotEquals(Looper.getMainLooper().thread, worker)

        AppContext.postEvent(BroadcastEvent())
        EventBus.getDefault().post(BroadcastEvent())
        // postEvent's event never reached the bus; otherwise it would also be counted through
        // NoSubscriberEvent.
        assertEquals("only the direct post reaches EventBus", 1, events.seen.count { it is BroadcastEvent })
    }

    @Test
    fun destroyStopsThePlugins() {
        AppContext.destroy()
        // Only the library's own handler plugin clears the default handler.
        assertNull(Thread.getDefaultUncaughtExceptionHandler())
        events.seen.clear()
        // Longer than one tick, so a timer left running would have posted by now.
        Thread.sleep(1200)
        connectivityChanges(false)
        assertTrue(events.seen.isEmpty())
        // destroy also drops the application reference.
        assertNull(AppContext.getApplication())
    }
}
