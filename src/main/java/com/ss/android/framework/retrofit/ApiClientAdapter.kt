/*
 * Implements NetClientSettings by forwarding each call to a static member of BaseApiClient. The
 * adapter has no fields, so every getter and setter works on BaseApiClient's state. A change there
 * applies to all users of this adapter.
 */
package com.ss.android.framework.retrofit

import android.content.Context
import android.webkit.CookieManager
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.UrlModifier

class ApiClientAdapter : NetClientSettings {
    /**
     * getUserAgent and setUserAgent both work on BaseApiClient's sessionKey, not on a separate
     * user-agent field.
     */
    override fun getUserAgent(): String {
        return BaseApiClient.sessionKey
    }

    override fun setInterceptor(interceptor: UrlModifier?) {
        BaseApiClient.setNetClient(interceptor)
    }

    /**
     * The logging flag goes to BaseApiClient.setYoutubeEnabled.
     */
    override fun setLoggingEnabled(enabled: Boolean) {
        BaseApiClient.setYoutubeEnabled(enabled)
    }

    override fun setUserAgent(userAgent: String) {
        BaseApiClient.setSessionKey(userAgent)
    }

    override fun getCommonParams(): Map<String, String> {
        return BaseApiClient.getCommonParams()
    }

    override fun init(context: Context) {
        BaseApiClient.setAppContext(context)
    }

    override fun getCookieManager(): CookieManager {
        return BaseApiClient.getCookieManager()
    }

    /**
     * The cookie for a URL comes from BaseApiClient.getSessionId, called with that same URL.
     */
    override fun getCookie(url: String): String {
        return BaseApiClient.getSessionId(url)
    }

    /**
     * getHeaderValue takes a url String and gives it back with the common params; appendCommonParams
     * appends them to a StringBuilder.
     */
    override fun getHeaderValue(url: String): String {
        return BaseApiClient.buildUrlWithParams(url)
    }

    override fun appendCommonParams(url: StringBuilder): StringBuilder {
        return BaseApiClient.appendCommonParams(url)
    }


}
