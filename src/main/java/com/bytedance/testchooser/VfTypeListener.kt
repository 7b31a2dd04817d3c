/*
 * Single callback that receives the new MediaChooserVfType when it changes.
 */
package com.bytedance.testchooser

import com.bytedance.testchooser.model.MediaChooserVfType

/**
 * MediaChooserVfType 变化回调
 */
interface VfTypeListener {
  fun onVfTypeChanged(vfType: MediaChooserVfType)
}
