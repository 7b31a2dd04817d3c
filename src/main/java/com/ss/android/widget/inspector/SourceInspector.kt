package com.ss.android.widget.inspector

import android.webkit.WebView

/** Debug builds: shows the HTML source of a detail web view's page, as the page's script hands it over. */
interface SourceInspector {
    fun showSource(source: String)

    /** Makes the inspector of one web view; isEnabled tells whether the debug tools want it. */
    interface Factory {
        fun isEnabled(): Boolean

        fun create(webView: WebView): SourceInspector
    }
}
