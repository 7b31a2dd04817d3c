/*
 * Handles WebView full-screen video requests. When the page shows a custom view, the client stores
 * the callback, passes the view to every registered player listener, then asks the optional helper
 * to enter full screen; hiding does the reverse. The stored callback links the two calls, so the
 * page is only told its view was hidden after onShowCustomView has run.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.FullScreenHelper

/**
 * This class can be used to receive callbacks on certain [WebView] events.
 */
class YouTubeWebChromeClient(
    private val fullScreenHelper: FullScreenHelper?,
    val webView: WebView,
    val youTubePlayerListeners: HashSet<YouTubePlayerListener>
) : WebChromeClient() {

    /**
     * Null until the first onShowCustomView call.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    /*
        WebChromeClient methods.
     */
    override fun getDefaultVideoPoster(): Bitmap? {
        // Falls back to a 1x1 bitmap when no default poster is available.
        return super.getDefaultVideoPoster()
            ?: Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)
    }

    /**
     * Any exception is swallowed. A listener that throws stops the remaining listeners and the
     * full-screen entry from running.
     */
    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
        try {
            this.customViewCallback = callback

            youTubePlayerListeners.forEach { it.onShowCustomView(view) }
            fullScreenHelper?.enterFullScreen()
        } catch (e: Exception) {
        }
    }

    override fun onHideCustomView() {
        try {
            // This runs first, so the WebView learns the view is gone before the listeners and the
            // helper react.
            customViewCallback?.onCustomViewHidden()

            youTubePlayerListeners.forEach { it.onHideCustomView() }
            fullScreenHelper?.exitFullScreen()
        } catch (e: Exception) {
        }
    }
}
