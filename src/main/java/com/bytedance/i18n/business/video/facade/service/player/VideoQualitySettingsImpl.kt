package com.bytedance.i18n.business.video.facade.service.player

import com.ss.android.application.article.video.settings.VideoSettings
import com.ss.android.framework.prefs.PrefStore
import com.ss.android.framework.statistic.ThrowableReporter

/**
 * Each getter reads the current VideoFeatureFlags value on every access, and nothing is cached
 * here.
 */
class VideoQualitySettingsImpl : VideoQualitySettings {

  override val userVideoQuality: String
    get() {
      return VideoSettings.VideoFeatureFlags.userVideoQualitySetting.value
    }

  override val downloadVideoQuality: String
    get() {
      return VideoSettings.VideoFeatureFlags.downloadVideoQualitySetting.value
    }

  override val shareVideoQuality: String
    get() {
      return VideoSettings.VideoFeatureFlags.shareVideoQualitySetting.value
    }

  override val isAlwaysShowQualityWindow: Boolean
    get() {
      return VideoSettings.VideoFeatureFlags.alwaysShowVideoQualitySettingWindow.value
    }

  override val isVideoQualityEnabled: Boolean
    get() {
      return VideoSettings.VideoFeatureFlags.enableUserVideoQualitySetting.value
    }

  override val isUserSetVideoQuality: Boolean
    get() {
      return VideoSettings.VideoFeatureFlags.userSetVideoQuality.value
    }

  override fun setUserSetVideoQuality(isUserSet: Boolean) {
    // Writes this single flag directly, outside any bulk edit.
    VideoSettings.VideoFeatureFlags.userSetVideoQuality.set(isUserSet)
  }

  override fun applySettings(settings: VideoQualitySettingsData?) {
    // A null settings object writes nothing.
    settings?.let { persistSettings(it) }
  }

  private fun persistSettings(settings: VideoQualitySettingsData) {
    val writer = SettingsBulkWriter(settings)
    // All fields pass through one bulk edit, so they are set on the same editor.
    VideoSettings.VideoFeatureFlags.bulk(writer)
  }

  private class SettingsBulkWriter(
      private val settings: VideoQualitySettingsData
  ): PrefStore.BulkEditAction {
    /**
     * Only non-null fields are written. A null field leaves its stored value untouched.
     */
    override fun run(editor: PrefStore.BulkEditor) {
      // An exception from any set is reported and swallowed. Fields after the failing one are
      // skipped, while those already set stay on the editor.
      try {
        settings.autoPlay?.let {
          VideoSettings.VideoFeatureFlags.videoModelDataLoaderEnabled.set(it, editor)
        }

        settings.showQualityHint?.let {
          VideoSettings.VideoFeatureFlags.videoUrlDataLoaderEnabled.set(it, editor)
        }

        settings.userSetVideoQuality?.let {
          VideoSettings.VideoFeatureFlags.userSetVideoQuality.set(it, editor)
        }

        settings.userVideoQuality?.let {
          VideoSettings.VideoFeatureFlags.userVideoQualitySetting.set(it, editor)
        }

        settings.enableVideoQuality?.let {
          VideoSettings.VideoFeatureFlags.enableUserVideoQualitySetting.set(it, editor)
        }

        settings.downloadVideoQuality?.let {
          VideoSettings.VideoFeatureFlags.downloadVideoQualitySetting.set(it, editor)
        }

        settings.shareVideoQuality?.let {
          VideoSettings.VideoFeatureFlags.shareVideoQualitySetting.set(it, editor)
        }

        settings.qualityLevel?.let {
          VideoSettings.VideoFeatureFlags.videoQualitySettingStyle.set(it, editor)
        }

        settings.showMobileHint?.let {
          VideoSettings.VideoFeatureFlags.showVideoQualitySettingEntrance.set(it, editor)
        }

        settings.alwaysShowQualityWindow?.let {
          VideoSettings.VideoFeatureFlags.alwaysShowVideoQualitySettingWindow.set(it, editor)
        }

      } catch (e: Exception) {
        ThrowableReporter.reportThrowable(e)
      }
    }

  }
}
