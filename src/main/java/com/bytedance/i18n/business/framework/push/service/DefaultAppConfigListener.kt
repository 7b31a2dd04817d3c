/*
 * A do-nothing AppLogConfigService in which every override has an empty body, so remote config
 * updates are ignored.
 */
package com.bytedance.i18n.business.framework.push.service

import com.ss.android.common.applog.AppLog
import org.json.JSONObject

class DefaultAppConfigListener : AppLogConfigService {
    override fun onRemoteConfigUpdate(paramStubManager: Boolean) {
        
    }

    /**
     * The listener is not stored, so it is never called back.
     */
    override fun addAppLogConfigUpdateListener(configUpdateListener: AppLog.d) {
        
    }

    override fun handleConfigUpdate(namesToKeys: JSONObject?)  {
        
    }

    override fun onConfigUpdate()  {
        
    }
}
