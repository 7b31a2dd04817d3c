/*
 * Reads the video quality preferences from VideoSettings and writes them back. Single values are
 * read through the getters and through setUserSetVideoQuality. A whole VideoQualitySettingsData is
 * written by applySettings, which wraps it in SettingsBulkWriter and hands it to
 * VideoSettings.bulk, and the writer's run receives a BulkEditor and stages each non-null field on
 * it. Failures inside run are reported through ThrowableReporter and are not rethrown.
 */
package com.bytedance.i18n.business.video.facade.service.player

import com.ss.android.application.article.video.settings.VideoSettings
import com.ss.android.framework.prefs.PrefStore
import com.ss.android.framework.statistic.ThrowableReporter

/**
 * Each getter reads the current VideoSettings value on every access, and nothing is cached
 * here.
 */
class VideoQualitySettingsImpl : VideoQualitySettings {

  override val userVideoQuality: String
    get() {
      return VideoSettings.userVideoQualitySetting.value
    }

  override val downloadVideoQuality: String
    get() {
      return VideoSettings.downloadVideoQualitySetting.value
    }

  override val shareVideoQuality: String
    get() {
      return VideoSettings.shareVideoQualitySetting.value
    }

  override val isAlwaysShowQualityWindow: Boolean
    get() {
      return VideoSettings.alwaysShowVideoQualitySettingWindow.value
    }

  override val isVideoQualityEnabled: Boolean
    get() {
      return VideoSettings.enableUserVideoQualitySetting.value
    }

  override val isUserSetVideoQuality: Boolean
    get() {
      return VideoSettings.userSetVideoQuality.value
    }

  /**
   * Writes straight through the setting's value setter, outside any bulk edit.
   */
  override fun setUserSetVideoQuality(isUserSet: Boolean) {
    VideoSettings.userSetVideoQuality.value = isUserSet
  }

  override fun applySettings(settings: VideoQualitySettingsData?) {
    // A null settings object is ignored entirely, and no bulk edit is started.
    settings?.let { persistSettings(it) }
  }

  private fun persistSettings(settings: VideoQualitySettingsData) {
    val writer = SettingsBulkWriter(settings)
    // VideoSettings.bulk receives the writer, and the writer's run receives the BulkEditor that
    // the setValueInBulk calls use.
    VideoSettings.bulk(writer)
  }

  private class SettingsBulkWriter(
      private val settings: VideoQualitySettingsData
  ): PrefStore.BulkEditAction {
    /**
     * Only non-null fields are written, in declaration order. For example, data whose only
     * non-null field is userVideoQuality changes userVideoQualitySetting alone.
     */
    override fun run(editor: PrefStore.BulkEditor) {
      try {
        // autoPlay is stored in videoVideoModelWithDataLoader, and showQualityHint is stored in
        // videoUrlWithDataLoader.
        settings.autoPlay?.let {
          VideoSettings.videoVideoModelWithDataLoader.setValueInBulk(it, editor)
        }

        settings.showQualityHint?.let {
          VideoSettings.videoUrlWithDataLoader.setValueInBulk(it, editor)
        }

        settings.userSetVideoQuality?.let {
          VideoSettings.userSetVideoQuality.setValueInBulk(it, editor)
        }

        settings.userVideoQuality?.let {
          VideoSettings.userVideoQualitySetting.setValueInBulk(it, editor)
        }

        settings.enableVideoQuality?.let {
          VideoSettings.enableUserVideoQualitySetting.setValueInBulk(it, editor)
        }

        settings.downloadVideoQuality?.let {
          VideoSettings.downloadVideoQualitySetting.setValueInBulk(it, editor)
        }

        settings.shareVideoQuality?.let {
          VideoSettings.shareVideoQualitySetting.setValueInBulk(it, editor)
        }

        // qualityLevel is stored in videoQualitySettingStyle, and showMobileHint is stored in
        // showVideoQualitySettingEntrance.
        settings.qualityLevel?.let {
          VideoSettings.videoQualitySettingStyle.setValueInBulk(it, editor)
        }

        settings.showMobileHint?.let {
          VideoSettings.showVideoQualitySettingEntrance.setValueInBulk(it, editor)
        }

        settings.alwaysShowQualityWindow?.let {
          VideoSettings.alwaysShowVideoQualitySettingWindow.setValueInBulk(it, editor)
        }

      } catch (e: Exception) {
        // An exception skips the fields after it, and it is reported here instead of being thrown
        // out of run.
        ThrowableReporter.reportThrowable(e)
      }
    }

  }
}
