/*
 * Forwards the user-agent string from host-added events to CookieUserAgentInterceptor and from
 * host-removed events to WebViewUserAgentInterceptor.
 */
package com.ss.android.framework.retrofit.ttnet

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HostListener

class NetworkUserAgent : HostListener {
    override fun onHostAdded(userAgent: String) {
        CookieUserAgentInterceptor.setUserAgent(userAgent)
    }

    override fun onHostRemoved(userAgent: String) {
        WebViewUserAgentInterceptor.setUserAgent(userAgent)
    }
}
