package com.bytedance.i18n.business.framework.push.service

import com.ss.android.framework.prefs.IntPref
import java.util.concurrent.TimeUnit

interface PushLaunchConfig {
    /**
     * JvmField makes these plain static fields for Java callers. Values are in seconds: 12 h =
     * 43200, 4 h = 14400, 1 h = 3600.
     */
    companion object{
        @JvmField
        val ACTIVE_INTERVAL = TimeUnit.HOURS.toSeconds(12)
        @JvmField
        val SHORT_INTERVAL = TimeUnit.HOURS.toSeconds(4)
        @JvmField
        val LONG_INTERVAL = TimeUnit.HOURS.toSeconds(12)
        @JvmField
        val HOUR_INTERVAL = TimeUnit.HOURS.toSeconds(1)
    }

    fun getLaunchTimes(): IntPref
}
