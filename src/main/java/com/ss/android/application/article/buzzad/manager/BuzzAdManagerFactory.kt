/*
 * Hands out one lazily created BuzzAdManager per factory. Later calls return that first manager,
 * even when given a different context.
 */
package com.ss.android.application.article.buzzad.manager

import android.content.Context
import com.ss.android.application.article.ad.gateway.AdCallbackFactory
import com.ss.android.application.article.ad.gateway.AdLifecycleCallback

/**
 * Creates ad manager according to {@link BuzzAdManager}
 */
class BuzzAdManagerFactory : AdCallbackFactory {
  /**
   * Holds the first manager created and is never reset.
   */
  private var manager: AdLifecycleCallback? = null

  override fun createCallback(context: Context): AdLifecycleCallback {
    if (manager == null) {
      manager = BuzzAdManager(context)
    }
    return manager as AdLifecycleCallback
  }
}
