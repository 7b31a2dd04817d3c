/*
 * Sends the music-stream volume, as a ratio of current to maximum, to registered ProgressListeners
 * each time the system volume-change broadcast arrives. A single lazily created instance registers
 * with the application context when the first listener is added. It unregisters when the last one
 * is removed, so the receiver is active only while listeners exist.
 */
package com.ss.android.application.article.video

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager

import com.ss.android.application.article.video.control.ProgressListener

class VolumeChangeObserver private constructor() : BroadcastReceiver() {

  val applicationContext: Application? by lazy(ApplicationContextProvider)
  private val audioManager: AudioManager? by lazy {
    applicationContext?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
  }

  private val volumeChangedAction = "android.media.VOLUME_CHANGED_ACTION"
  private var isRegistered = false
  private val listeners = mutableListOf<ProgressListener>()
  private val intentFilter = IntentFilter().apply {
    addAction(volumeChangedAction)
  }

  companion object {

    val instance: VolumeChangeObserver by lazy { VolumeChangeObserver() }
  }

  override fun onReceive(context: Context?, intent: Intent?) {
    if (intent?.action == volumeChangedAction) {
      listeners.forEach { listener ->
        listener.onProgress(getVolumeRatio())
      }
    }
  }

  fun getVolumeRatio(): Float {
    val currentVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)?.toFloat() ?: 0.0f
    val maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)?.toFloat() ?: Float.MIN_VALUE
    // With no AudioManager this is 0 / Float.MIN_VALUE, which gives 0 rather than NaN. With volume
    // 7 of 15 it gives about 0.47.
    return currentVolume / maxVolume
  }

  fun addListener(listener: ProgressListener) {
    if (listeners.size == 0) {
      applicationContext?.registerReceiver(this, intentFilter)
      isRegistered = true
    }
    this.listeners.add(listener)
  }

  fun removeListener(listener: ProgressListener) {
    // remove drops one occurrence, so a listener added twice must be removed twice before the
    // receiver unregisters.
    listeners.remove(listener)
    if (listeners.size == 0 && isRegistered) {
      applicationContext?.unregisterReceiver(this)
      isRegistered = false
    }
  }
}
