/*
 * Registers a VolumeChangeReceiver for the volume-changed action. It sets the music stream to 7
 * through AudioManager, then broadcasts that action with only the stream type as an extra. After
 * the main looper delivers the broadcast, the listener must have been called exactly once, with 7.
 */
package com.ss.android.buzz.immersive

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A change of the music volume reaches the listener with the new volume. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VolumeChangeReceiverTest {

    @Test
    fun aMusicVolumeChangeReachesTheListener() {
        val app = RuntimeEnvironment.getApplication()
        val audioManager = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val volumes = mutableListOf<Int>()
        val listener = object : VolumeChangeReceiver.VolumeListener {
            override fun onVolumeChanged(volume: Int) { volumes += volume }
        }
        // The receiver is built with the application and the listener, and registered directly on
        // the application for this one action.
        app.registerReceiver(VolumeChangeReceiver(app, listener), IntentFilter("android.media.VOLUME_CHANGED_ACTION"))

        // The broadcast carries no volume extra, so the 7 that reaches the listener is the
        // stream's volume set here.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        app.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION")
            .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC))
        // sendBroadcast only queues the delivery; idling the main looper runs onReceive.
        shadowOf(app.mainLooper).idle()

        assertEquals(listOf(7), volumes)
    }
}
