/*
 * Supplies native ad manager options for AdSymphony and makes sure the cold start event reaches
 * the SDK's native ad manager at most once. The event can be triggered from the options' onReady
 * callback when loadFeedFirstAdAhead is on, or from BuzzAdManager.onClose. The coldStartSent flag
 * is checked and set while holding a lock on this instance, so whichever trigger comes first wins.
 */
package com.ss.android.application.article.buzzad.manager

import android.content.Context
import com.bytedance.ad.symphony.AdSymphony
import com.bytedance.ad.symphony.admanager.INativeAdManager
import com.bytedance.ad.symphony.admanager.impl.NativeAdManagerOptions
import com.bytedance.ad.symphony.listener.NativeAdManagerListener
import com.bytedance.common.utility.Logger
import com.ss.android.application.article.ad.gateway.AdHook
import com.ss.android.application.article.buzzad.BuzzAdProvider

/**
 * Builds the native ad options and sends the cold start event once.
 */

class BuzzNativeAdManager(private val context: Context) : AdHook {
  private val TAG = "BuzzNativeAdManager"
  companion object {
    // Cold start event.
    private var COLD_START_EVENT = "helo_cold_start_app_open"
  }

  private var coldStartSent = false

  fun createOptions(): NativeAdManagerOptions {

    val nativeAdReceiverListener = object : NativeAdManagerListener {

      override fun onReady() {
        Logger.d(TAG, "")
        val launchAllowed: Boolean = BuzzAdProvider.getAdTracker().loadFeedFirstAdAhead().value
        if (launchAllowed) {
          sendColdStartEvent()
        }
      }

      override fun onFailed() {
      }
    }

    val profile = NativeAdManagerOptions(context).setEnabled(true).setListener(nativeAdReceiverListener)
    return profile as NativeAdManagerOptions
  }

  fun getNativeAdManager(): INativeAdManager = AdSymphony.getInstance().nativeAdManager

  fun sendColdStartEvent() {
    synchronized(this) {
      if (!coldStartSent) {
        coldStartSent = true
        // The flag is set before sending, so a send that fails is not retried.
        getNativeAdManager().sendEvent(COLD_START_EVENT)
      }
    }
  }

}
