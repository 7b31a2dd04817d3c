/*
 * Contract for script injection into page content: init or initWithData prepares it, and
 * processContent returns content built from the input and the two config strings.
 */
package com.ss.android.webjs

import android.content.Context
import org.json.JSONObject

interface JsInjector {

    fun init(context: Context)

    fun initWithData(context: Context, data: JSONObject)

    fun processContent(content: String, urlPrefix: String, jsGlobalConfig: String, jsAppGlobalConfig: String): String

    /**
     * Placeholder implementation: both setup methods do nothing, and processContent returns an
     * empty string whatever it is given.
     */
    class EmptyJsInjector: JsInjector {
        override fun processContent(content: String, urlPrefix: String, jsGlobalConfig: String, jsAppGlobalConfig: String): String {
            return ""
        }

        override fun init(context: Context) {
        }

        override fun initWithData(context: Context, data: JSONObject) {
        }

    }
}
