package com.ss.android.framework.hybird

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The app's WebView. It keeps how far the user has read: the deepest part of the page that was
 * on screen, in percent of the page, and how many screens long the page is.
 */
open class SSWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    private var maxReadBottom = 0

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        maxReadBottom = maxOf(maxReadBottom, t + height)
    }

    /** The page's height in pixels as laid out now. */
    private fun pageHeight(): Int = (contentHeight * resources.displayMetrics.density).toInt()

    /** The deepest part read so far, in percent of the page (0 to 100). */
    fun getReadPct(): Int {
        val page = pageHeight()
        if (page <= 0) return 0
        val read = maxOf(maxReadBottom, scrollY + height)
        return minOf(100, read * 100 / page)
    }

    /** How many screens long the page is; at least 1 once it has a height. */
    fun getPageCount(): Int {
        val page = pageHeight()
        if (page <= 0 || height <= 0) return 0
        return (page + height - 1) / height
    }

    /** Starts counting anew from what is on screen now. */
    fun resetReadStats() {
        maxReadBottom = scrollY + height
    }
}
