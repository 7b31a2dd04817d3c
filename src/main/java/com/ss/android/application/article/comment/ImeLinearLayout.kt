/*
 * LinearLayout that reports keyboard shown or hidden from height changes, and turns a completed
 * Back press into onBackPressed before the IME handles it. Both the size checks and the back
 * callback go through imeHandler.post, so listeners run later rather than inside layout or key
 * dispatch. The listener is optional and is read again when each posted task runs, so clearing it
 * in between drops the call.
 */
package com.ss.android.application.article.comment

import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.LinearLayout

import com.ss.android.framework.handler.MessageHandler2
import com.ss.android.utils.kit.Logger

/**
 * A LinearLayout that intercepts the release of the Back key before the IME gets it
 * and reports keyboard show/hide events.
 */
open class ImeLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), MessageHandler2.FragmentCallback {

    var onImeEventListener: OnImeEventListener? = null
    private val tag = ImeLinearLayout::class.java.simpleName

    /**
     * Bound to this view as its callback. handleMessage ignores messages because only post is used.
     */
    private val imeHandler: MessageHandler2 = MessageHandler2(this)

    /**
     * A drop of more than 100 px means shown. A height within 150 px of the display height, after
     * a non-zero old height, means hidden. For example, 1000 to 1800 on a 1920 display gives a gap
     * of 120, which reports hidden.
     */
    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)

        if (isInEditMode) {
            return
        }

        if (onImeEventListener == null) {
            return
        }

        imeHandler.post(object : Runnable {
            override fun run() {
                if (oldH - h > 100) {
                    onImeEventListener?.onKeyboardShown()
                }
                if (oldH != 0 && getWindowHeight() - h < 150) {
                    onImeEventListener?.onKeyboardHidden()
                }
            }
        })
    }

    /**
     * Back is tracked across its events. The first down (repeatCount 0) starts tracking and is
     * consumed. Only an uncanceled up that the dispatcher state is still tracking fires
     * onBackPressed. Repeated downs, other keys, untracked ups and a null dispatcher state all
     * fall through to default handling.
     */
    override fun dispatchKeyEventPreIme(event: KeyEvent): Boolean {
        if (isInEditMode)
            return false

        if (Logger.isDebugEnabled()) {
            Logger.debug(tag, "dispatchKeyEventPreIme($event)")
        }
        if (KeyEvent.KEYCODE_BACK == event.keyCode) {
            val state = keyDispatcherState
            if (null != state) {
                if (KeyEvent.ACTION_DOWN == event.action && event.repeatCount == 0) {
                    state.startTracking(event, this)
                    return true
                } else if (event.action == KeyEvent.ACTION_UP && !event.isCanceled && state.isTracking(event)) {
                    imeHandler.post(object : Runnable {
                        override fun run() {
                            onImeEventListener?.onBackPressed()
                        }
                    })
                    return true
                }
            }

        }
        return super.dispatchKeyEventPreIme(event)
    }

    private fun getWindowHeight(): Int {
        val wm = getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return wm.defaultDisplay.height
    }

    override fun handleMessage(msg: Message) {
        // do nothing
    }

    interface OnImeEventListener {
        fun onKeyboardShown()

        fun onKeyboardHidden()

        fun onBackPressed()
    }
}
