/*
 * Declares client-wide settings: a nullable UrlModifier interceptor, common parameters as a map or
 * appended to a StringBuilder, cookies, header lookup, user agent, init with a Context, and a
 * logging switch.
 */
package com.bytedance.i18n.business.framework.legacy.service.network.netclient

import android.content.Context
import android.webkit.CookieManager

interface NetClientSettings {
    fun setInterceptor(intercept: UrlModifier?)

    fun appendCommonParams(stringBuilder: StringBuilder): StringBuilder

    fun getCookie(url: String): String

    fun getCookieManager(): CookieManager

    fun getHeaderValue(name: String): String

    fun getUserAgent(): String

    fun init(context: Context)

    fun setUserAgent(value: String)

    fun getCommonParams(): Map<String, String>

    fun setLoggingEnabled(flag: Boolean)
}
