/*
 * Preference store named "video_model" that holds the data-loader switches and the video-quality
 * choices, each with its own key and default. Two computed flags join a locally stored switch with
 * a remote feature flag and are evaluated again on every read.
 */
package com.ss.android.application.article.video.settings

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.framework.prefs.PrefStore

object VideoSettings : PrefStore() {
    override fun getPrefName(): String = "video_model"

    /**
     * Version 0 with an empty onMigrate means stored values are never transformed.
     */
    override fun getMigrationVersion(): Int = 0

    override fun onMigrate(oldVersion: Int) {
    }

    /**
     * Local switch for isVideoModelDataLoaderEnabled, which is evaluated the same way as the URL
     * flag described below.
     */
    val videoVideoModelWithDataLoader = BooleanPref("video_dataloader_config", false)

    /**
     * Read by isVideoUrlDataLoaderEnabled: since && binds tighter than ||, the result is this pref
     * OR (FEATURE_FLAGS_ENABLED AND the service flag), and a true value here skips the service
     * lookup.
     */
    val videoUrlWithDataLoader = BooleanPref("video_url_dataloader_enable", false)

    val userSetVideoQuality = BooleanPref("is_user_set_video_quality", false)

    val userVideoQualitySetting = StringPref("user_video_quality", "240p_normal") // Default 240p普清

    val enableUserVideoQualitySetting = BooleanPref("enable_user_video_quality_setting", false)

    val downloadVideoQualitySetting = StringPref("download_video_quality_setting", "") // Default 空

    val shareVideoQualitySetting = StringPref("share_video_quality_setting", "") // Default 空

    // 画质选择的样式
    val videoQualitySettingStyle = IntPref("video_quality_setting_style", 1)

    // 是否展示对应的入口去选择
    val showVideoQualitySettingEntrance =
        BooleanPref("show_video_quality_setting_entrance", false)

    // 是否总是打开选择清晰度的弹窗面板，无论之前用户有没有选择过清晰度
    val alwaysShowVideoQualitySettingWindow =
        BooleanPref("always_show_video_quality_setting_window", false)

    /**
     * 是否启用视频地址加载模块
     */
    val isVideoUrlDataLoaderEnabled: Boolean
        get() = videoUrlWithDataLoader.value
            || AppConstants.FEATURE_FLAGS_ENABLED && ServiceManager.getService(FeatureFlags::class.java).isVideoUrlDataLoaderEnabled()

    /**
     * 是否启用视频数据加载模块
     */
    val isVideoModelDataLoaderEnabled: Boolean
        get() = videoVideoModelWithDataLoader.value
            || AppConstants.FEATURE_FLAGS_ENABLED && ServiceManager.getService(FeatureFlags::class.java).isVideoModelDataLoaderEnabled()
}
