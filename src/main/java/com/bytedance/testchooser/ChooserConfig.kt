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

  // 以下参数通过 UgcDependencies 读取: the host's upload config carries the chooser's limits
  // (UgcDependencyImpl serves them from UgcConfig; the accessor of each is named below).
  private val settings get() = UgcDependencies.get().getConfig()

  // Values are read once, when the object is first used, and are not refreshed afterwards.
  val compressEnabled: Boolean = settings.isCompressEnabled()
  /**
   * Settings give seconds (min_local_video_duration_sec, served by getPageSize), so positive
   * values are scaled: 15 becomes 15000 ms. A non-positive value means no minimum (0).
   */
  val minVideoDurationMs: Long = (settings.getPageSize().toLong()).takeIf { it > 0 }?.times(1000L) ?: 0L
  /**
   * max_local_video_duration_sec, served by getMinCount. A non-positive maximum means no limit
   * (Long.MAX_VALUE).
   */
  val maxVideoDurationMs: Long = (settings.getMinCount().toLong()).takeIf {
    it > 0
  }?.times(1000L) ?: Long.MAX_VALUE
  /**
   * Bytes (max_local_video_file_size, served by getStartTime). This value is not scaled, and a
   * non-positive value also means no limit.
   */
  val maxFileSize: Long = settings.getStartTime().takeIf { it > 0 } ?: Long.MAX_VALUE
  /** Bytes (max_local_image_file_size, served by getEndTime); non-positive means no limit. */
  val maxImageSize: Long = settings.getEndTime().takeIf { it > 0 } ?: Long.MAX_VALUE
  /** Bytes (upload_gif_max_size, served by getTimeout); non-positive means no limit. */
  val maxGifSize: Long = settings.getTimeout().takeIf { it > 0 } ?: Long.MAX_VALUE
}
