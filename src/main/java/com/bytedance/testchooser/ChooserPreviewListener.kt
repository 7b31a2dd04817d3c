/*
 * Callbacks that receive the media entity when its preview is shown and when it is dismissed.
 */
package com.bytedance.testchooser

import com.bytedance.testchooser.model.MediaInfoViewEntity

/**
 * 媒体预览监听器
 */
interface ChooserPreviewListener {
  fun onPreviewShow(viewEntity: MediaInfoViewEntity)
  fun onPreviewDismiss(viewEntity: MediaInfoViewEntity)
}
