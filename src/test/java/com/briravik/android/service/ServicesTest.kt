/*
 * Starts DummyMusicService and MediaPlayerService through their static helpers, then hands each
 * start intent those helpers record to a service built by Robolectric. started takes the next
 * recorded intent, so every startService, stopService, playSound or stopSound call is matched by
 * one started() read. The first test checks looping playback, a restart after destroy and a stop
 * that ends both. The second reads the service's private SoundPool to count how often a sound
 * plays.
 */
package com.briravik.android.service

import android.media.MediaPlayer
import android.media.SoundPool
import com.briravik.android.BaseApplication
import com.briravik.android.R
import com.briravik.android.keeplive.DummyMusicService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

/** The two services, started through their static helpers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ServicesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each call consumes one recorded start intent and returns null once none remain.
     */
    private fun started() = shadowOf(app).nextStartedService

    @Test
    fun dummyMusicKeepsPlayingAndComesBackUntilStopped() {
        // The device's media decoder: every source is a playable sound.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val players = mutableListOf<MediaPlayer>()
        // Players are collected in creation order, so players[0] belongs to the first service and
        // players[1] to the second.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }

        DummyMusicService.startService(app)
        // The intent startService recorded is given to a Robolectric-built service, which is then
        // created and started.
        val first = Robolectric.buildService(DummyMusicService::class.java, started()).create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 10000
        // Playback may begin after startCommand returns, so the test waits up to 10 seconds for
        // it.
        while (!players[0].isPlaying && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue("looping " + players[0].isLooping + ", " + shadowOf(players[0]).state, players[0].isLooping && players[0].isPlaying)
        first.destroy()
        // Destroying the service without a stop request starts it again, with an intent that has
        // no action.
        assertEquals("restarted with no action", null, started().action)

        DummyMusicService.startService(app)
        val second = Robolectric.buildService(DummyMusicService::class.java, started()).create().startCommand(0, 1)
        // stopService records another start intent; once that intent is delivered, the service
        // stops playing and stops itself.
        DummyMusicService.stopService(app)
        second.withIntent(started()).startCommand(0, 2)
        assertFalse(players[1].isPlaying)
        assertTrue(shadowOf(second.get()).isStoppedBySelf)
        second.destroy()
        // After a requested stop, destroying the service starts nothing.
        assertNull(started())
    }

    @Test
    fun mediaPlayerServicePlaysEachSoundOnceUntilStopped() {
        MediaPlayerService.prepareSound(R.raw.common_dummy)
        val controller = Robolectric.buildService(MediaPlayerService::class.java, started()).create().startCommand(0, 1)
        // mSoundPool is private, so it is read through reflection.
        val pool = MediaPlayerService::class.java.getDeclaredField("mSoundPool").apply { isAccessible = true }.get(controller.get()) as SoundPool
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.common_dummy))
        repeat(2) {
            MediaPlayerService.playSound(R.raw.common_dummy, 0.5f, true)
            controller.withIntent(started()).startCommand(0, 2)
        }
        // Two looping play requests for the same sound produce a single playback.
        assertEquals(1, shadowOf(pool).getResourcePlaybacks(R.raw.common_dummy).size)
        MediaPlayerService.stopSound(R.raw.common_dummy)
        controller.withIntent(started()).startCommand(0, 3)
        repeat(2) {
            MediaPlayerService.playSound(R.raw.common_dummy, 0.5f, false)
            controller.withIntent(started()).startCommand(0, 4)
        }
        // After stopSound, each of the two non-looping requests plays, so the count is 1 + 2 = 3.
        assertEquals(3, shadowOf(pool).getResourcePlaybacks(R.raw.common_dummy).size)
    }
}
