package com.bytedance.mediachooser.viewmodel

/**
 * 可变的布尔值容器
 */
class BooleanHolder(var enabled: Boolean)
