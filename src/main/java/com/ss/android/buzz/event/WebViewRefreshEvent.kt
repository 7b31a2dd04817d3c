package com.ss.android.buzz.event

/**
 * Sent when the browser page should check its params again and reload.
 */
class WebViewRefreshEvent
