package com.ss.android.widget.inspector

import android.app.AlertDialog
import android.webkit.WebView
import android.widget.ScrollView
import android.widget.TextView

/**
 * The factory of the detail pages' source inspectors. By default an inspector shows the source in
 * a dialog over the page; debug tools may put another factory here, or null to offer none.
 */
object SourceInspectorProvider {
    var factory: SourceInspector.Factory? = DialogFactory

    private object DialogFactory : SourceInspector.Factory {
        override fun isEnabled(): Boolean = true

        override fun create(webView: WebView): SourceInspector = object : SourceInspector {
            // The page's script calls in on a WebView thread: the dialog is shown on the UI thread.
            override fun showSource(source: String) {
                webView.post {
                    val text = TextView(webView.context).apply {
                        text = source
                        setTextIsSelectable(true)
                    }
                    AlertDialog.Builder(webView.context)
                        .setView(ScrollView(webView.context).apply { addView(text) })
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                }
            }
        }
    }
}
