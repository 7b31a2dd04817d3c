/*
 * Turns token handling off: init and clear do nothing, and getHeaders returns null for any URL.
 */
package com.ss.android.application.app.tokensdk

import android.content.Context

class NoOpTokenSdkHelper : TokenSdkHelper {
    override fun getHeaders(url: String): Map<String, String>? {
        return null
    }

    override fun clear() {

    }

    override fun init(ctx: Context) {
    }
}
