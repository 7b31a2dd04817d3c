/*
 * ConstraintLayout that infers keyboard visibility from its own height changes and reports it to
 * an optional listener. The checks run in a posted Runnable, after the size-change callback
 * returns.
 */
package com.ss.android.application.article.comment

import android.content.Context
import android.util.AttributeSet
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout

class ImeConstraintLayout(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {

    var onImeEventListener: OnImeEventListener? = null

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)

        if (isInEditMode) {
            return
        }

        if (onImeEventListener == null) {
            return
        }

        post(object : Runnable {
            override fun run() {
                // For example, a height drop from 1800 to 1000 is 800, which is more than 100, so
                // the keyboard counts as shown. A rise from 1000 to 1800 on a 1920 px display
                // leaves a 120 px gap, which is under 150, so it counts as hidden.
                if (oldH - h > 100) {
                    onImeEventListener?.onKeyboardShown()
                }
                if (oldH != 0 && getWindowHeight() - h < 150) {
                    onImeEventListener?.onKeyboardHidden()
                }
            }
        })
    }

    private fun getWindowHeight(): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return wm.defaultDisplay.height
    }

    interface OnImeEventListener {
        fun onKeyboardShown()

        fun onKeyboardHidden()
    }
}
