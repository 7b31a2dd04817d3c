/*
 * Implements ChooserTag and holds a private reference to the MediaChooserHelper object.
 */
package com.bytedance.testchooser

/**
 * 封装一个默认的 [ChooserTag] 实现以及其他私有选择器辅助对象的持有者
 */
internal class ChooserHolder : ChooserTag {
  private val helper: MediaChooserHelper = MediaChooserHelper
}
