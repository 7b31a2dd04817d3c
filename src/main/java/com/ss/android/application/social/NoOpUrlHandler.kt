/*
 * Implements SocialUrlHandler so that it matches no URL and opens nothing: canHandleUrl and
 * handleOpen both always return false.
 */
package com.ss.android.application.social

import android.content.Context
import com.ss.android.framework.statistic.helper.EventParamHelper

class NoOpUrlHandler() : SocialUrlHandler {
  override fun handleOpen(context: Context, eventParamHelper: EventParamHelper?): Boolean {
    return false
  }

  override fun canHandleUrl(openUrl: String): Boolean {
    return false
  }
}
