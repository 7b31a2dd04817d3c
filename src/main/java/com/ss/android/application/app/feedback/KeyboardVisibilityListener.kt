/*
 * Detects the soft keyboard on each global layout pass by comparing the root view's bottom with
 * the bottom of the window's visible frame. It registers itself on the view tree observer when
 * constructed and tracks whether the keyboard was last seen showing. Shown and hidden events go
 * out to listeners in the order they were added.
 */
package com.ss.android.application.app.feedback

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import java.util.LinkedList

class KeyboardVisibilityListener(activityRootView: View) : ViewTreeObserver.OnGlobalLayoutListener {

    companion object {
        private const val THRESHOLD_DP = 128
    }

    private val rootView = activityRootView
    private var keyboardShowing: Boolean = false

    interface Listener {
        fun onKeyboardShown(height: Int)
        fun onKeyboardHidden()
    }

    private val listeners = LinkedList<Listener>()
    private val visibleFrame = Rect()
    /**
     * 128 dp in pixels: at density 2.0 this is 256 px, so a 300 px gap counts as a keyboard.
     */
    private val thresholdPx =
        THRESHOLD_DP * activityRootView.resources.displayMetrics.density

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        // On API levels up to KITKAT_WATCH (20), layout passes are ignored and no events fire.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            updateKeyboardState()
        }
    }

    private fun updateKeyboardState(): Boolean {
        rootView.getWindowVisibleDisplayFrame(visibleFrame)
        val heightDiff = rootView.bottom - visibleFrame.bottom
        val keyboardShowing = heightDiff > thresholdPx
        // Shown fires only on the change from hidden to shown. Hidden fires on every layout pass
        // without a keyboard, even when already hidden.
        if (keyboardShowing) {
            if (!this.keyboardShowing) {
                notifyKeyboardShown(heightDiff)
            }
            this.keyboardShowing = true
        } else {
            this.keyboardShowing = false
            notifyKeyboardHidden()
        }

        return keyboardShowing
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    private fun notifyKeyboardShown(height: Int) {
        for (listener in listeners) {
            listener.onKeyboardShown(height)
        }
    }

    private fun notifyKeyboardHidden() {
        for (listener in listeners) {
            listener.onKeyboardHidden()
        }
    }
}
