/*
 * Implements the follow-status handler factory by returning a new FollowRequester built from the
 * supplied context on every call, so no handler is shared.
 */
package com.ss.android.application.app.nativeprofile.follow

import android.content.Context
import com.bytedance.i18n.business.mine.service.FollowStatusHandler
import com.bytedance.i18n.business.mine.service.FollowStatusHandlerFactory

class FollowFactory : FollowStatusHandlerFactory {
    override fun createFollowStatusHandler(context: Context) : FollowStatusHandler {
        return FollowRequester(context)
    }
}
