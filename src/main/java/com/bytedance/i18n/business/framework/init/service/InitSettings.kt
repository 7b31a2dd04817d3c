package com.bytedance.i18n.business.framework.init.service

import com.ss.android.framework.prefs.PrefStore

/**
 * set is overloaded. Kotlin picks the most specific match, so a Boolean argument goes to
 * set(Boolean), not set(Any).
 */
interface InitSettings {
    fun reset()

    fun set(value: Int)

    fun set(value: Any)

    fun set(value: String)

    fun set(value: Boolean)

    fun clear()

    fun setIntValue(value: Int)

    fun setValue(value: Any)

    fun setBooleanValue(value: Boolean)

    fun getIntValue(): Int

    fun setEnabled(enabled: Boolean)

    fun getRetryCount(): Int

    fun toggleEnabled(enabled: Boolean): Boolean

    fun commit()

    fun setDirty(dirty: Boolean)

    fun getKey(): String

    fun checkFlag(flag: Boolean): Boolean

    /**
     * These three pref getters may return null. debugFlagPref and counterPref never return null.
     */
    fun stringPref(): PrefStore.StringPref?

    fun booleanPref(): PrefStore.BooleanPref?

    fun intPref(): PrefStore.IntPref?

    fun debugFlagPref(): PrefStore.BooleanPref

    fun isDebug(): Boolean

    fun counterPref(): PrefStore.IntPref

    fun getCounter(): Int

    fun isEnabled(): Boolean

    fun isReady(): Boolean

    fun getLevel(): Int

    fun getMode(): Int

    fun getVersion(): Int

    fun getSlot(): Int

    fun hasSeen(): Boolean
}
