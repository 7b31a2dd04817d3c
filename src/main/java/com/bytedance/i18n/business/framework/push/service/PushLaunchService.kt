package com.bytedance.i18n.business.framework.push.service

import com.ss.android.framework.prefs.PrefStore

/**
 * How many times the app has been launched.
 */
interface PushLaunchService {
    fun getLaunchTimes(): PrefStore.IntPref
}
