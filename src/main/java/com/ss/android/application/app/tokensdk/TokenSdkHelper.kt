/*
 * Defines the token operations: setup with a Context, clearing, and per-URL request headers, which
 * may be null.
 */
package com.ss.android.application.app.tokensdk

import android.content.Context

interface TokenSdkHelper {
  fun getHeaders(url: String): Map<String, String>?
  fun clear()
  fun init(ctx: Context)
}
