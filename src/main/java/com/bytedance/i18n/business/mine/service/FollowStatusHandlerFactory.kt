/*
 * Creates FollowStatusHandler instances; the default factory ignores the context and returns a new
 * NoOpFollowStatusHandler on every call.
 */
package com.bytedance.i18n.business.mine.service

import android.content.Context

public interface FollowStatusHandlerFactory {
  fun createFollowStatusHandler(context: Context): FollowStatusHandler

  class DefaultFollowStatusHandlerFactory : FollowStatusHandlerFactory {
    override fun createFollowStatusHandler(context: Context): FollowStatusHandler {
      return FollowStatusHandler.NoOpFollowStatusHandler()
    }
  }
}
