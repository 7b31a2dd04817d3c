/*
 * Receives a short-link lookup result, which the shown caller may pass as an empty string.
 */
package com.ss.android.application.app.schema

interface RedirectCallback {
    fun onResult(url: String)
}
