/*
 * Picks, from the SignInDialogFactory implementations registered with ServiceManager, the first
 * one whose type suits the current app id. It then passes the context to that factory before
 * returning it.
 */
package com.ss.android.application.social

import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.servicecache.ServiceManager

object SignInDialogLocator {
  @JvmStatic
  fun findSignInDialog(context: Context): SignInDialogFactory {
    // first throws NoSuchElementException when no registered factory has the wanted type, and when
    // several match, iteration order decides.
    return ServiceManager.iterator(SignInDialogFactory::class.java).asSequence()
        .first {
          // type 0 for app ids 1342 and 1346, type 1 for all others
          val versionOk =
            if (AppConstants.APP_ID == 1342 || AppConstants.APP_ID == 1346) {
              it.getType() == 0
            } else {
              it.getType() == 1
            }
          versionOk
        }.also { it.setContext(context) }
  }
}
