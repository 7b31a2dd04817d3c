package com.bytedance.i18n.business.framework.init.service

/**
 * The startup config kept across launches. hasStoredConfig() is true once a config was stored by an
 * earlier launch; before that (first launch, or a launch after the app's data was cleared) the values come
 * from their defaults and the callers take theirs from AppData.
 */
interface InitStatus {
    fun hasStoredConfig(): Boolean

    fun saveFromAppData()

    fun setGlobalTimestamp(timestamp: Long)

    fun markAppShortcutShowed()

    fun setNotifyEnabled(enable: Boolean)

    fun recordNewVersion()

    fun setCanReportFullyDrawn(bool: Boolean)

    fun canReportFullyDrawn(): Boolean

    fun saveInternalLanguage()

    /** Forgets the language the user chose, so the next start uses the default one. */
    fun clearLanguage()

    fun getLastVersionCode(): Int

    /** How many times the startup preload was tried. */
    val retryCount: Int

    fun applyToAppData(appData: Any?)

    fun saveSettings(appSettings: Any?)

    fun getAllowSettingsNotify(): Int

    fun getInflateMode(): String?

    fun getDoubleVideoV410Style(): Int

    fun getUiStyleFeedImagePosition(): Int

    fun getVideoEndingViewStyle(): Boolean

    fun getInternalLanguage(): String?

    /** The font size and style that the server settings gave. */
    fun getFontSettings(): FontSettings

    val isInitialized: Boolean
        get() = hasStoredConfig()

    fun isFinished(): Boolean = hasStoredConfig()

    fun isInited(): Boolean = hasStoredConfig()

    fun isInitFinished(): Boolean = hasStoredConfig()

    fun isEnabled(): Boolean = hasStoredConfig()

    fun isReady(): Boolean = hasStoredConfig()

    fun hasLaunchedBefore(): Boolean = hasStoredConfig()

    /** A cold launch with no stored config: the app's data was cleared (or it is the first launch). */
    fun isColdLaunchCleared(): Boolean = !hasStoredConfig()

    fun getAllowSettingsNotifyEnable(): Int = getAllowSettingsNotify()

    fun getSavedLanguage(): String? = getInternalLanguage()

    fun isLanguageSelected(): Boolean = !getInternalLanguage().isNullOrEmpty()

    fun getStatusText(): String? = getInflateMode()

    fun setStartTime(startTime: Long) = setGlobalTimestamp(startTime)

    fun shouldReportFullyDrawn(): Boolean = canReportFullyDrawn()

    fun setEnabled(enabled: Boolean) = setCanReportFullyDrawn(enabled)

    /** The first resume's launch task: the values of AppData are stored for the next start. */
    fun onLaunchTask() = saveFromAppData()
}
