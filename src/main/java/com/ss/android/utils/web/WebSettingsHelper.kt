package com.ss.android.utils.web

import android.webkit.WebSettings

/** The settings that the app's own web pages need: scripts, storage, pages that fit the screen. */
object WebSettingsHelper {
    @JvmStatic
    fun configure(settings: WebSettings?, supportZoom: Boolean) {
        settings ?: return
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(supportZoom)
        settings.builtInZoomControls = supportZoom
        settings.displayZoomControls = false
        settings.mediaPlaybackRequiresUserGesture = false
    }
}
