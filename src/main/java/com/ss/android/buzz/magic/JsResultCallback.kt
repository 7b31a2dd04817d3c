/*
 * Receives a handler's JsResult; BaseJsCallback sends it to the page.
 */
package com.ss.android.buzz.magic

interface JsResultCallback {
    fun onResult(result: JsResult)
}
