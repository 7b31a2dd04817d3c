/*
 * A vertical-friendly LinearLayout that always fits system windows but keeps only the bottom inset
 * as padding.
 */
package com.ss.android.buzz.view

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.widget.LinearLayout

class FitSystemWindowLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        fitsSystemWindows = true
    }

    override fun fitSystemWindows(insets: Rect): Boolean {
        // The left, top and right insets are zeroed in place on KitKat and above. The default
        // handling then applies only the bottom inset, for example the height of a navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            insets.left = 0
            insets.top = 0
            insets.right = 0
        }
        return super.fitSystemWindows(insets)
    }
}
