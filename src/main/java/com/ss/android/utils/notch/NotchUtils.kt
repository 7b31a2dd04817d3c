/*
 * Both queries go straight to com.ss.android.utils.NotchUtils, isNotch through its hasNotch, so
 * either object gives the same answers.
 */
package com.ss.android.utils.notch

import android.content.Context

/** [com.ss.android.utils.NotchUtils] under the name some pages use. */
object NotchUtils {
    @JvmStatic
    fun isNotch(context: Context?): Boolean = com.ss.android.utils.NotchUtils.hasNotch(context)

    @JvmStatic
    fun getNotchHeight(context: Context?): Int = com.ss.android.utils.NotchUtils.getNotchHeight(context)
}
