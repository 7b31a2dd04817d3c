package com.ss.android.utils

import android.content.Context
import com.ss.android.uilib.utils.ViewUtils

/** The size helpers of [ViewUtils] under the name, and in the argument order, that some views use. */
object UIUtils {
    @JvmStatic
    fun dpToPx(dp: Float, context: Context?): Float = ViewUtils.dpToPx(context, dp)

    @JvmStatic
    fun dpToPx(dp: Int, context: Context?): Float = ViewUtils.dpToPx(context, dp)
}
