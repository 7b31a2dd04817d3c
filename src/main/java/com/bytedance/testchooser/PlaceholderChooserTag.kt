package com.bytedance.testchooser

/**
 * 封装一个默认的缺省的 sdk 私有标签类
 */
internal class PlaceholderChooserTag : ChooserTag
