package com.bytedance.i18n.business.framework.push.service

import com.ss.android.framework.prefs.PrefStore


/**
 * Each accessor returns a pref holder rather than a value, so callers read and write through it.
 */
interface PushDataSource {
    fun reset()
    fun countPref(): PrefStore.IntPref
    
    fun launchCountPref(): PrefStore.IntPref

    fun lastShownTimePref(): PrefStore.LongPref

    fun tokenPref(): PrefStore.StringPref
    fun enabledPref(): PrefStore.BooleanPref

    fun switchPref(): PrefStore.BooleanPref

    fun packagePref(): PrefStore.StringPref

    fun getCurrentTime(): Long
    fun setValue(value: Any)
}
