package com.bytedance.i18n.business.framework.push.service

import com.ss.android.common.applog.AppLog

/**
 * Extends AppLog.d, so implementations must also provide its members.
 */
interface PushConfigUpdater : AppLog.d {

    fun configChannels()
    fun configSetting()
    fun handleAppLanguageChanged()

}
