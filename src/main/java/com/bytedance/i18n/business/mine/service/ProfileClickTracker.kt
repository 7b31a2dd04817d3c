/*
 * Declares profile click and impression reporting plus block and follow queries, all with default
 * bodies. By default reporting does nothing and both queries answer false for every user id.
 * enterProfile and openProfile forward to reportProfileClick with the same arguments. An
 * implementation that overrides only reportProfileClick therefore changes all three, and in
 * DefaultProfileClickTracker all three do nothing.
 */
package com.bytedance.i18n.business.mine.service

import android.content.Context
import com.ss.android.framework.statistic.helper.EventParamHelper

public interface ProfileClickTracker {
  fun reportProfileClick(context: Context, userId: Long, avatarUrl: String, userName: String, click_by: String, position: String, helper: EventParamHelper?) {
  }

  /** Opening a profile is reported as a click on it. */
  fun enterProfile(context: Context, userId: Long, avatarUrl: String, userName: String, click_by: String, position: String, helper: EventParamHelper?) =
    reportProfileClick(context, userId, avatarUrl, userName, click_by, position, helper)

  /** Opens the user's profile; the implementation opens it while reporting the click. */
  fun openProfile(context: Context, userId: Long, avatarUrl: String, userName: String, click_by: String, position: String, helper: EventParamHelper?) =
    reportProfileClick(context, userId, avatarUrl, userName, click_by, position, helper)

  /**
   * Unlike reportProfileClick, helper must be non-null here, while userName may be null.
   */
  fun reportProfileImpression(context: Context, userId: Long, avatarUrl: String, userName: String?, click_by: String, position: String, helper: EventParamHelper) {
  }

  fun isBlocked(userId: Long): Boolean {
    return false
  }

  fun isFollowed(userId: Long): Boolean {
    return false
  }

  class DefaultProfileClickTracker : ProfileClickTracker
}
