/*
 * Extension helpers for tinting a drawable and for testing whether a view is shown and mostly
 * inside its visible area on screen.
 */
package com.ss.android.buzz.util

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

fun Drawable.tintDrawable(@ColorInt tint: Int): Drawable {
    val tintDrawable = DrawableCompat.wrap(this)
    // mutate() gives the wrapped drawable its own state, so the tint does not reach other
    // drawables loaded from the same resource.
    DrawableCompat.setTint(tintDrawable.mutate(), tint)
    return tintDrawable
}

fun View.isVisibleOnScreen(): Boolean {
    // Needs the full width and at least half the height visible; integer division means a height
    // of 101 needs 50 rows.
    return this.visibility == View.VISIBLE && parent != null && isShown &&
        Rect().let { rect ->
            getGlobalVisibleRect(rect) && rect.height() >= this.height / 2 && rect.width() >= this.width
        }
}
