package com.bytedance.i18n.business.framework.push.service

import com.ss.android.common.applog.AppLog
import org.json.JSONObject

/**
 * Hands the event log's config updates to the listeners that registered for them.
 */
interface AppLogListenerService {
    fun addAppLogConfigUpdateListener(listener: AppLog.ConfigUpdateListener)

    fun onConfigUpdate()

    fun onRemoteConfigUpdate(isSucceed: Boolean)

    /** Only listeners that also handle settings receive [localSetting]. */
    fun handleConfigUpdate(localSetting: JSONObject)
}
