package com.ss.android.application.article.comment

import android.view.Window
import android.view.WindowManager

object CommentWindowHelper {

    /**
     * Passing false leaves the soft input mode as it is. The fullscreen and touch-modal flags
     * change either way.
     */
    fun adjustForInput(window:Window, adjustSoftInput: Boolean = true) {
        // Always show the soft keyboard
        if (adjustSoftInput) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        // Remove fullscreen flag that may have been added
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Let touches outside the window pass through
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
    }

    fun setFullSize(window:Window) {
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

}
