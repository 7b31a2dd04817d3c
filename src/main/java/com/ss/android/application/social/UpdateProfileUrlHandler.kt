/*
 * Handles the update-profile deep link by reporting a profile click for the signed-in user, whose
 * id, avatar and name come from AccountDataManager.
 */
package com.ss.android.application.social

import android.content.Context
import com.bytedance.i18n.business.mine.service.MineServiceHolder
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.framework.statistic.helper.EventParamHelper

class UpdateProfileUrlHandler : SocialUrlHandler {

  companion object {
    const val UPDATE_PROFILE_URL = "sslocal://topbuzz/update_profile"
  }

  /**
   * Matches the exact string only, so an added query string or trailing slash gives false.
   */
  override fun canHandleUrl(openUrl: String): Boolean {
    return openUrl == UPDATE_PROFILE_URL
  }

  /**
   * Does not look at the URL, and always returns true after reporting with the fixed labels
   * update_profile and notification_page.
   */
  override fun handleOpen(context: Context, eventParamHelper: EventParamHelper?): Boolean {
    MineServiceHolder.getProfileClickTracker().reportProfileClick(context,
      AccountDataManager.getInstance().getUserId(),
      AccountDataManager.getInstance().getAvatarUrl(),
      AccountDataManager.getInstance().getUserName(),
      "update_profile", "notification_page",
      eventParamHelper
    )
    return true
  }
}
