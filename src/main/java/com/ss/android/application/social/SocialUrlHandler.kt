/*
 * Contract for URL handlers: canHandleUrl tests a URL string, and handleOpen acts and returns
 * whether it handled it.
 */
package com.ss.android.application.social

import android.content.Context
import com.ss.android.framework.statistic.helper.EventParamHelper

interface SocialUrlHandler {
  fun handleOpen(context: Context, eventParamHelper: EventParamHelper?): Boolean
  fun canHandleUrl(openUrl: String): Boolean
}
