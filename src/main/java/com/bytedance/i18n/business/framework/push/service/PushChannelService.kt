package com.bytedance.i18n.business.framework.push.service

import com.ss.android.common.applog.AppLog

/**
 * Sets the push SDK's channels and settings up; also an AppLog config listener, so push configures itself
 * again once AppLog's config has been fetched.
 */
interface PushChannelService : AppLog.d {
    fun configChannels()

    fun configSetting()
}
