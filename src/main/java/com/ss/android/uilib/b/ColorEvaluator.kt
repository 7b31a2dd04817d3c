/*
 * Interpolates only the alpha of a ColorValue for property animations, rewriting the alpha digits
 * of the start color's hex string and parsing the result.
 */
package com.ss.android.uilib.b

import android.animation.TypeEvaluator
import android.graphics.Color

/**
 * desc: 用于自定义颜色动画的估值器，通入指定的[ColorValue]，对其进行插值
 **/
class ColorEvaluator : TypeEvaluator<Any> {
    override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any {
        return interpolateColor(
                fraction,
                startValue as ColorValue?,
                endValue as ColorValue?
        )
    }

    /**
     * Both values must be non-null; only startValue's originColor is used, and endValue supplies
     * just its alpha. Example: alphas 0 and 10 at fraction 0.5 give 5, which times 10 is 50, hex
     * "32", so "#0a000000" becomes "#32000000".
     */
    fun interpolateColor(fraction: Float, startValue: ColorValue?, endValue: ColorValue?): ColorValue {

        val hexAlpha = Integer.parseInt("0a", 16) // 0a即10， 数字x0a------>表示将alpha乘以0a
        // 获得开始与结束的alpha值
        val startAlpha = startValue!!.alpha
        val endAlpha = endValue!!.alpha
        // 根据当前动画的位置进行插值，得到相应的alpha值
        val currentAlpha = startAlpha + (endAlpha - startAlpha) * fraction
        val currentAlphaHex = Integer.toHexString((hexAlpha * currentAlpha).toInt())

        val originColor = startValue.originColor

        // Length is checked first, so the prefix check never indexes an empty string.
        ColorValidator.requireArgbLength(originColor)
        ColorValidator.requireHashPrefix(originColor)

        // 设置一定的格式，如只有一位的，前面要加0
        val currentAlphaHexWithFormat =
                if (currentAlphaHex.length == 1) "0$currentAlphaHex" else currentAlphaHex

        // 根据当前设置的alpha值替换原字符串中的alpha值，重新获得color，用于转换出调用者需要的格式
        return ColorValue(originColor, currentAlpha).apply {
            parsedColor = Color.parseColor((originColor.replaceRange(1, 3, currentAlphaHexWithFormat)))
        }
    }
}
