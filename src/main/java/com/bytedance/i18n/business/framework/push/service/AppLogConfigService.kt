/*
 * Extends AppLog.e with one method that takes an AppLog.d.
 */
package com.bytedance.i18n.business.framework.push.service

import com.ss.android.common.applog.AppLog

interface AppLogConfigService : AppLog.e {
    fun addAppLogConfigUpdateListener(namesToKeys: AppLog.d)

}
