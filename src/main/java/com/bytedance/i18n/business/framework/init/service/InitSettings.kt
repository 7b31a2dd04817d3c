package com.bytedance.i18n.business.framework.init.service

import android.content.Context
import com.ss.android.framework.AppContext
import com.ss.android.framework.prefs.PrefStore

/**
 * The home page's stored settings: video and GIF autoplay (2 never, 1 on Wi-Fi only, any other value
 * always; a negative user choice falls back to the server's), the mute and autoplay-next overrides, the
 * font size, the last read items and the cold-launch report count.
 */
interface InitSettings {
    fun applyTo(appData: Any?)

    fun updateSettings(appSettings: Any?)

    fun migrateFromAppData()

    fun increaseIntroductionCount()

    fun getFontSizePref(): Int

    fun saveLastRead(json: String?)

    fun getLastRead(): String?

    fun getCategoryRefreshInvoke(): PrefStore.StringPref

    fun getEnableLeavingTriggerCategoryRefresh(): PrefStore.BooleanPref

    fun getSecondsToDelayRecycleVideoForFirstInstall(): PrefStore.IntPref

    fun getAutoPlayNextVideoPref(): Int

    fun isAutoPlayNextVideoEnabled(): Boolean

    fun setAutoPlayOverride(muted: Boolean)

    fun setAutoPlayNextOverride(muted: Boolean)

    fun getAutoPlayNextOverride(defaultValue: Boolean): Boolean

    fun getEnableFeedAutoplayNextVideo(): PrefStore.BooleanPref

    fun getUserPrefFeedAutoplayNextVideo(): PrefStore.IntPref

    fun setDefaultSettingMute(muted: Boolean)

    fun isGifAutoplaySettingsEnabled(): Boolean

    fun updateAutoPlayOverride(muted: Boolean)

    fun isDefaultSettingMute(): Boolean

    fun getAutoPlayOverride(defaultValue: Boolean): Boolean

    fun canAutoPlayVideo(): Boolean

    fun setGifAutoplayUserPref(pref: Int)

    fun setVideoAutoplayUserPref(pref: Int)

    fun getVideoAutoplayUserPref(): Int

    fun getVideoAutoplayPref(): Int

    fun getGifAutoplayPref(): Int

    fun getFeedGifAutoplayPref(): Int

    fun getColdLaunchSceneReportCount(): Int

    fun increaseColdLaunchSceneReportCount()

    /** Loads the values that AppData held before this store existed. */
    fun load() = migrateFromAppData()

    fun getLastReadJson(): String? = getLastRead()

    fun setLastReadJson(json: String?) = saveLastRead(json)

    fun getLaunchCount(): Int = getColdLaunchSceneReportCount()

    fun getShowCount(): Int = getColdLaunchSceneReportCount()

    fun incrementShowCount() = increaseColdLaunchSceneReportCount()

    fun getFontSize(): Int = getFontSizePref()

    fun getStartupDelaySetting(): PrefStore.IntPref = getSecondsToDelayRecycleVideoForFirstInstall()

    fun getAutoPlayNextSetting(): PrefStore.BooleanPref = getEnableFeedAutoplayNextVideo()

    fun autoPlayNextVideoSetting(): PrefStore.IntPref = getUserPrefFeedAutoplayNextVideo()

    fun autoPlayNextVideoMode(): Int = getAutoPlayNextVideoPref()

    fun isAutoPlayNext(): Boolean = isAutoPlayNextVideoEnabled()

    fun isAutoPlay(): Boolean = canAutoPlayVideo()

    fun isAutoPlayEnabled(): Boolean = canAutoPlayVideo()

    fun getAutoPlayMode(): Int = getVideoAutoplayPref()

    fun getVideoPlayMode(): Int = getVideoAutoplayPref()

    fun getHomeAutoPlayMode(): Int = getFeedGifAutoplayPref()

    /** The user's own choice, -1 while none was made (the autoplay tip is shown then). */
    fun getAutoPlayTipsMode(): Int = getVideoAutoplayUserPref()

    /** Muted unless overridden; with no override and autoplay allowed, the default mute setting. */
    fun isVideoMuted(default: Boolean): Boolean = getAutoPlayOverride(default)

    fun setVideoMuted(muted: Boolean) = setAutoPlayOverride(muted)

    fun isFeedMuted(default: Boolean): Boolean = getAutoPlayNextOverride(default)

    fun setFeedMuted(muted: Boolean) = setAutoPlayNextOverride(muted)

    /**
     * Whether a feed video that starts muted watches the headset plug, from the home-show config file
     * ("headset_monitor_enabled"; off while the server has sent none).
     */
    fun isHeadsetMonitorEnabled(): Boolean = homeShowConfigFlag("headset_monitor_enabled")

    /** Whether a finished feed video shows its play button instead of the replay button ("replay_as_play_button"). */
    fun useReplayAsPlayButton(): Boolean = homeShowConfigFlag("replay_as_play_button")

    private fun homeShowConfigFlag(key: String): Boolean =
        AppContext.application?.getSharedPreferences("home_show_init_config", Context.MODE_PRIVATE)
            ?.getBoolean(key, false) ?: false
}
