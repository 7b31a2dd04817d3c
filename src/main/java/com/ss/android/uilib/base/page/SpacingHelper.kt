/*
 * Maps a width to one of four spacings, each passed through ViewUtils.dipToPx: 20 for widths of at
 * least 68, 18 from 52, 16 from 36 and 10 below that.
 */
package com.ss.android.uilib.base.page

import android.content.Context
import com.ss.android.uilib.utils.ViewUtils

object SpacingHelper {
    /**
     * 根据指定宽度去计算一个合适的间距
     */
    fun calculateSpacing(context: Context, width: Int): Float {
        return when {
            // The thresholds are truncated to Int and the result stays a Float. A width exactly
            // equal to a threshold falls into the higher tier. The lower bounds in later branches
            // repeat what the earlier branches already rule out.
            width >= ViewUtils.dipToPx(context, 68F).toInt() -> {
                ViewUtils.dipToPx(context, 20F)
            }
            width < ViewUtils.dipToPx(context, 68F).toInt() && width >= ViewUtils.dipToPx(context, 52F).toInt() -> {
                ViewUtils.dipToPx(context, 18F)
            }
            width < ViewUtils.dipToPx(context, 52F).toInt() && width >= ViewUtils.dipToPx(context, 36F).toInt() -> {
                ViewUtils.dipToPx(context, 16F)
            }
            else -> ViewUtils.dipToPx(context, 10F)
        }
    }
}
