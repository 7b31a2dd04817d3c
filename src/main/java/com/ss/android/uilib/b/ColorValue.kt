/*
 * Color string and alpha pair; parsedColor stays null until ColorEvaluator fills it.
 */
package com.ss.android.uilib.b

/**
 * desc: 用于动画的颜色数据结构
 **/
class ColorValue(val originColor: String, val alpha: Float) {
    var parsedColor: Int? = null
}
