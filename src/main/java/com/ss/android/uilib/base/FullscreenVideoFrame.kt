package com.ss.android.uilib.base

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.FrameLayout

/**
 * Holds the full-screen view that a web page's video asks for (WebChromeClient.onShowCustomView).
 * The back key, while it shows, leaves full screen: the [Listener] is asked to hide the view.
 */
class FullscreenVideoFrame @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onHideFullscreenVideoFrame()
    }

    private var listener: Listener? = null

    init {
        isFocusable = true
        isFocusableInTouchMode = true
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val l = listener
        if (event.keyCode == KeyEvent.KEYCODE_BACK && visibility == VISIBLE && l != null) {
            if (event.action == KeyEvent.ACTION_UP) {
                l.onHideFullscreenVideoFrame()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
