/*
 * Exposes the launch count through PushLaunchService and fixes four shared intervals.
 */
package com.bytedance.i18n.business.framework.push.service

import com.ss.android.framework.prefs.PrefStore
import java.util.concurrent.TimeUnit

interface LaunchTimesProvider : PushLaunchService {
    /**
     * These are seconds, not milliseconds: ACTIVE and LONG are both 43200, SHORT is 14400 and HOUR
     * is 3600.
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

    override fun getLaunchTimes(): PrefStore.IntPref
}
