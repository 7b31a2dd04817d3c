package com.bytedance.testchooser

/**
 * 媒体选择器生命周期监听器
 */
interface ChooserLifecycleListener {

  /**
   * 选择器打开时回调
   */
  fun onOpen()

  /**
   * 选择器关闭时回调
   */
  fun onClose()

  /**
   * 选择器重置时回调
   */
  fun onReset()
}
