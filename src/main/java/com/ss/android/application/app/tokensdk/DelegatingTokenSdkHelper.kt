/*
 * Implements TokenSdkHelper by forwarding init, clear and header lookup to TokenSdkManager, which
 * holds the token state shared by every caller.
 */
package com.ss.android.application.app.tokensdk

import android.content.Context

class DelegatingTokenSdkHelper : TokenSdkHelper {
    override fun init(ctx: Context) {
        TokenSdkManager.initialize(ctx)
    }

    override fun clear() {
        TokenSdkManager.clearToken()
    }

    override fun getHeaders(url: String): Map<String, String>? {
        return TokenSdkManager.getTokenHeaderMap(url)
    }
}
