/*
 * Provides a fixed-size Glide target that throws its result away: once a resource arrives it
 * clears itself from the request manager on the main looper, and any exception goes to the
 * loader's error monitor.
 */
package com.ss.android.framework.imageloader.glideloader

import android.os.Handler
import android.os.Looper
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ss.android.framework.imageloader.base.BaseImageLoader
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo

/**
 * release target on main thread
 */
class MainThreadTarget<Z>(private val requestManager: RequestManager,
                                    width: Int, height: Int)
  : SimpleTarget<Z>(width, height), ImageRequestInfo {


  private val handler = Handler(Looper.getMainLooper())

  override fun onResourceReady(resource: Z & Any, transition: Transition<in Z>?) { clear() }

  override fun clear() {
    // Handler.post always queues the clear, so it runs after this callback returns, even when it
    // is called on the main thread.
    handler.post(Runnable {
      try {
        requestManager.clear(this)
      } catch (e: Exception) {
        BaseImageLoader.errorMonitor?.reportError(e)
      }
    })
  }
}
