package com.bytedance.testchooser

import com.ss.android.article.ugc.depend.UgcDependencies

/**
 * 选择器配置，部分参数从 UgcDependencies 读取并缓存
 */
object ChooserConfig {
  val bizName: String = "ugc_media_chooser"
  val pictureRequestCode: Int = 4096
  val videoRequestCode: Int = 4097
  val cameraRequestCode: Int = 4098

  val logTag: String = "media_chooser_alog_tag"

  // 以下参数通过 UgcDependencies 读取
  val compressEnabled: Boolean = UgcDependencies.locator.getUgcDepend().getChooserSettings().isCompressEnabled()
  /**
   * Values below are read once, when the object is first used, and are not refreshed afterwards.
   */
  val retryIntervalMs: Long = UgcDependencies.locator.getUgcDepend().getChooserSettings().getRetryInterval()
  val sampleRate: Long = UgcDependencies.locator.getUgcDepend().getChooserSettings().getSampleRate()
  /**
   * Settings give seconds, so positive values are scaled: 15 becomes 15000 ms. A non-positive
   * value means no minimum (0).
   */
  val minVideoDurationMs: Long = (UgcDependencies.locator.getUgcDepend().getChooserSettings().getMinVideoDuration()).takeIf { it > 0 }?.times(1000L) ?: 0L
  /**
   * A non-positive maximum means no limit (Long.MAX_VALUE).
   */
  val maxVideoDurationMs: Long = (UgcDependencies.locator.getUgcDepend().getChooserSettings().getMaxVideoDuration()).takeIf {
    it > 0
  }?.times(1000L) ?: Long.MAX_VALUE
  /**
   * This value is not scaled, and a non-positive value also means no limit.
   */
  val maxFileSize: Long = UgcDependencies.locator.getUgcDepend().getChooserSettings().getMaxFileSize().takeIf { it > 0 } ?: Long.MAX_VALUE
  private val maxAudioDurationMs: Long = (UgcDependencies.locator.getUgcDepend().getChooserSettings().getMaxAudioDuration()).takeIf { it > 0 }?.times(1000L)
    ?: Long.MAX_VALUE
}
