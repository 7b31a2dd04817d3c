/*
 * Holds the app's single offline resource cache and answers WebView requests from it. The cache is
 * built once, on first access to the object, and is null below Lollipop or when Gecko is disabled,
 * in which case every lookup misses.
 */
package com.ss.android.application.app.browser.gecko

import android.os.Build
import android.webkit.WebResourceResponse
import com.bytedance.ies.geckoclient.GeckoUrlChecker
import com.bytedance.ies.weboffline.UrlFilter
import com.bytedance.ies.weboffline.WebOffline
import com.ss.android.utils.kit.Logger

object OfflineCache {
    private val cache =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && GeckoSettings.getInstance().geckoEnabled.value!!) {
            WebOffline.create(GeckoConfig.offlineDir).setCachePatterns(GeckoConfig.offlinePatterns).setFilter(OfflineUrlFilter).setEnabled(true)
        } else {
            null
        }

    fun loadOfflineResponse(url: String?): WebResourceResponse? {
        var response: WebResourceResponse? = null
        // Null or blank URLs skip both the lookup and the logging and return null.
        if (url?.isBlank() == false) {
            response = cache?.shouldInterceptRequest(url)
            if (response != null) {
                Logger.d("offline", "Hit cache : $url")
            } else {
                Logger.d("offline", "Missing cache : $url")
            }
        }
        return response
    }

    private object OfflineUrlFilter : UrlFilter {
        /**
         * Only URLs that GeckoUrlChecker matches are considered for the offline cache.
         */
        override fun accept(url: String?): Boolean = GeckoUrlChecker.isMatched(url)
    }
}
