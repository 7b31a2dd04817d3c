/*
 * Enlarges the touch area of a text view by registering a TouchDelegate on its parent view.
 */
package com.ss.android.application.app.weather

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import com.ss.android.uilib.base.SSTextView

internal class TouchAreaRunnable(private val view: View, private val textView: SSTextView) : Runnable {

    override fun run() {
        val bounds = Rect()
        textView.getHitRect(bounds)
        // Example: a hit rect of (100,50,200,80) becomes (80,50,216,96), and the top edge is
        // unchanged.
        bounds.bottom += 16
        bounds.right += 16
        bounds.left -= 20
        view.touchDelegate = TouchDelegate(bounds, textView)
    }

}
