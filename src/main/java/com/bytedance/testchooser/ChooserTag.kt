package com.bytedance.testchooser

/**
 * 选择器内部标记接口
 */
internal interface ChooserTag
