/*
 * Maps an avatar container width in pixels to the size of its level icon, using bands whose bounds
 * are dp2px values.
 */
package com.ss.android.uilib.avatar

import android.content.Context
import com.ss.android.uilib.utils.dp2px

object AvatarSizeHelper {

    private var enabled = false

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    /**
     * Bands are half-open, all through dp2px: at least 80 gives 24, [52,80) gives 20, [36,52)
     * gives 16, [24,36) gives 12, and anything below 24 gives 0. If dp2px scaled by 2, a width of
     * 120 would fall in [104,160) and yield 40.
     */
    fun getIconSize(context: Context, containerWidth: Int):Float {
        return when {
            containerWidth >= dp2px(context, 80.0f).toInt() -> dp2px(
                    context,
                    24.0f
            )
            containerWidth in dp2px(context, 52.0f).toInt() until dp2px(
                    context,
                    80.0f
            ).toInt() -> dp2px(
                    context,
                    20.0f
            )
            containerWidth in dp2px(context, 36.0f).toInt() until dp2px(
                    context,
                    52.0f
            ).toInt() -> dp2px(
                    context,
                    16.0f
            )
            containerWidth in dp2px(context, 24.0f).toInt() until dp2px(
                    context,
                    36.0f
            ).toInt() -> dp2px(
                    context,
                    12.0f
            )
            else -> 0.0f
        }

    }
}
