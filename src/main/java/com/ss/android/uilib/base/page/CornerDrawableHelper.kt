package com.ss.android.uilib.base.page

import android.content.Context
import com.ss.android.uilib.utils.ViewUtils

/**
 * Sizes the badge (a verified mark, a level icon) drawn on the bottom-right corner of a round
 * avatar: a third of the avatar's width, never smaller than 10dp nor larger than 20dp, and never
 * wider than the avatar itself.
 */
object CornerDrawableHelper {
    private const val MIN_SIZE_DP = 10f
    private const val MAX_SIZE_DP = 20f

    @JvmStatic
    fun getDrawableSize(context: Context, width: Int): Float {
        if (width <= 0) {
            return 0f
        }
        val min = ViewUtils.dpToPx(context, MIN_SIZE_DP)
        val max = ViewUtils.dpToPx(context, MAX_SIZE_DP)
        return (width / 3f).coerceIn(min, max).coerceAtMost(width.toFloat())
    }
}
