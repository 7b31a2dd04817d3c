package com.bytedance.i18n.business.framework.push.service

import com.ss.android.framework.prefs.BooleanPref
import com.ss.android.framework.prefs.IntPref
import com.ss.android.framework.prefs.LongPref
import com.ss.android.framework.prefs.StringPref

/**
 * Each accessor returns a pref holder rather than a value, so callers read and write through it.
 */
interface PushDataSource {
    fun reset()
    fun countPref(): IntPref
    
    fun launchCountPref(): IntPref

    fun lastShownTimePref(): LongPref

    fun tokenPref(): StringPref
    fun enabledPref(): BooleanPref

    fun switchPref(): BooleanPref

    fun packagePref(): StringPref

    fun getCurrentTime(): Long
    fun setValue(value: Any)
}
