/*
 * Defines how follow-state changes are handled, with a no-op fallback that keeps no callback and
 * returns false for every status, flag and context.
 */
package com.bytedance.i18n.business.mine.service

import android.content.Context
import com.ss.android.application.app.nativeprofile.follow.FollowStateListener
import com.ss.android.application.social.SocialInfo

public interface FollowStatusHandler {
  fun setFollowCallback(mFollowCallBack: FollowStateListener)

  fun handleFollowStatus(status: SocialInfo, flag: Boolean, context: Context): Boolean

  class NoOpFollowStatusHandler : FollowStatusHandler {
    override fun setFollowCallback(mFollowCallBack: FollowStateListener) {
    }

    override fun handleFollowStatus(status: SocialInfo, flag: Boolean, context: Context): Boolean {
      return false
    }
  }
}
