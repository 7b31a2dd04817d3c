package com.bytedance.i18n.business.framework.push.service

import android.content.Context

/**
 * Whether push notifications are switched on.
 */
interface PushEnableService {
    fun isPushEnable(context: Context): Boolean
}
