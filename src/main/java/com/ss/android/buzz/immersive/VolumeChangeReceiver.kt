/*
 * Receives broadcasts and, when one reports a volume change on the music stream, reads that
 * stream's current volume from AudioManager and passes it to the listener. The listener is held
 * only weakly, so the receiver does not keep it alive.
 */
package com.ss.android.buzz.immersive

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import java.lang.ref.WeakReference

/**
 * A listener for system volume change
 */
class VolumeChangeReceiver(context: Context, listener: VolumeListener) : BroadcastReceiver() {

    /**
     * Once the listener is collected, get() returns null and matching broadcasts are silently
     * ignored.
     */
    private var volumeListenerRef: WeakReference<VolumeListener>? = WeakReference(listener)
    private var audioManager: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    override fun onReceive(context: Context?, intent: Intent?) {
      if (intent != null) {
        if (actionVolumeChanged == intent.action) {
          // If the extra is absent, -1 is returned, which does not match STREAM_MUSIC, so such
          // broadcasts are dropped.
          val streamType = intent.getIntExtra(extraStreamType, -1)
          if (streamType == AudioManager.STREAM_MUSIC) {
            volumeListenerRef?.get()?.apply {
              // The volume is read at delivery time rather than taken from the intent, and it
              // falls back to 0 when no AudioManager was obtained.
              onVolumeChanged(audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)?:0)
            }
          }
        }
      }
    }

    companion object {
        private var actionVolumeChanged = "android.media.VOLUME_CHANGED_ACTION"
        private var extraStreamType = "android.media.EXTRA_VOLUME_STREAM_TYPE"
    }

    interface VolumeListener {
        fun onVolumeChanged(volume : Int)
    }
}
