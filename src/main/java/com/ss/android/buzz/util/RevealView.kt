package com.ss.android.buzz.util

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.View

class RevealView(context: Context?, attrs: AttributeSet?) :
    View(context, attrs) {

    /**
     * The helper exists only on API 16+. Older versions draw with no reveal.
     */
    private val revealHelper: RevealHelper? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) RevealHelper(this) else null

    /**
     * Wraps View.draw() method, clipping the drawing
     * to the reveal circle of [revealHelper].
     */
    override fun draw(canvas: Canvas) {
        // beforeDraw must come before super.draw and afterDraw after it, so the clip's save and
        // restore pair up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Apply the reveal clip.
            revealHelper?.beforeDraw(canvas)
            // Do base drawing.
            super.draw(canvas)
            // Restore the canvas clipped by revealHelper.
            revealHelper?.afterDraw(canvas)
        } else {
            super.draw(canvas)
        }
    }
}
