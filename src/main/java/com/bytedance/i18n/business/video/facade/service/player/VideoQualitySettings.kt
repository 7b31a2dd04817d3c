package com.bytedance.i18n.business.video.facade.service.player

/**
 * The user's video quality choice and the server's quality settings.
 */
interface VideoQualitySettings {
    val userVideoQuality: String

    val downloadVideoQuality: String

    val shareVideoQuality: String

    /** Whether the quality window opens even when the user has already chosen a quality. */
    val isAlwaysShowQualityWindow: Boolean

    val isVideoQualityEnabled: Boolean

    val isUserSetVideoQuality: Boolean

    fun setUserSetVideoQuality(isUserSet: Boolean)

    fun applySettings(settings: VideoQualitySettingsData?)

    val isQualityEnabled: Boolean
        get() = isVideoQualityEnabled

    fun isQualityOverridden(): Boolean = isUserSetVideoQuality

    val isHighQualityAllowed: Boolean
        get() = isAlwaysShowQualityWindow

    /** Whether the user has chosen a quality in the quality window. */
    var value: Boolean
        get() = isUserSetVideoQuality
        set(userSet) = setUserSetVideoQuality(userSet)

    fun getHighQuality(): String = shareVideoQuality

    fun getLowQuality(): String = downloadVideoQuality

    fun getDefaultQuality(): String = userVideoQuality
}
