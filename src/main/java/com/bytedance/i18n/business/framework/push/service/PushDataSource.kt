/*
 * Declares push settings kept as PrefStore preferences. Its default methods are aliases that
 * forward to the abstract getters, so an implementor supplies only the abstract members and every
 * alias follows them.
 */
package com.bytedance.i18n.business.framework.push.service

import com.ss.android.framework.prefs.PrefStore


interface PushDataSource {
    fun clearUserLightTimes()
    fun getDetailBackStrategy(): PrefStore.IntPref
    
    fun getLastPushWindowEventSendMessageId(): PrefStore.IntPref

    fun getLastPushShowTime(): PrefStore.LongPref

    fun getUserLightOffTimes(): PrefStore.StringPref
    fun getEnableSendToken(): PrefStore.BooleanPref

    fun getEnableSendGcmHeartBeat(): PrefStore.BooleanPref

    fun getUserLightUpTimes(): PrefStore.StringPref

    fun getEnterLaunchPauseDelayTime(): Long
    fun onSettingsUpdated(setting: Any?)

    fun getSendTokenSetting(): PrefStore.BooleanPref = getEnableSendToken()

    /**
     * How long the app may stay away before its return counts as a new activation.
     */
    fun getActiveInterval(): Long = getEnterLaunchPauseDelayTime()

    fun getLastShowTime(): PrefStore.LongPref = getLastPushShowTime()

    /**
     * This returns the same preference as getLastShowTime, so a write through either one is seen
     * by both.
     */
    fun getLastReachTime(): PrefStore.LongPref = getLastPushShowTime()

    fun getLightOffTimePref(): PrefStore.StringPref = getUserLightOffTimes()

    fun getLightUpTimePref(): PrefStore.StringPref = getUserLightUpTimes()

    fun resetLightTimes() = clearUserLightTimes()

    fun applySettings(setting: Any?) = onSettingsUpdated(setting)

    /**
     * Returns the receiver itself, so settings read through it are those of this instance.
     */
    fun getLocalSettings(): PushDataSource = this

    /**
     * The id of the push whose window-show event was sent last.
     */
    fun getLastWindowShowId(): Int? = getLastPushWindowEventSendMessageId().value

    /**
     * Writes through the same int preference that getLastWindowShowId reads.
     */
    fun setLastWindowShowId(id: Int) = getLastPushWindowEventSendMessageId().setValue(id)
}
