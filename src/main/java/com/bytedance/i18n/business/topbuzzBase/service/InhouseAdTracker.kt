/*
 * Declares tracking calls for an ad object typed as Any: impression, a nullable result, a URL,
 * redirects, deep links, and a web trace given as a map of string pairs. The default
 * implementation ignores every call, so with it nothing is recorded.
 */
package com.bytedance.i18n.business.topbuzzBase.service

interface InhouseAdTracker {
    fun trackAdImpression(inhouseNativeAd: Any)
    fun trackAdResult(inhouseNativeAd: Any, result: Boolean?)
    fun trackAdUrl(inhouseNativeAd: Any, url: String)
    fun trackWebTrace(inhouseNativeAd: Any, webTrace: Map<String, String>)
    fun trackAdRedirect(inhouseNativeAd: Any, url: String)
    fun trackAdDeepLink(inhouseNativeAd: Any, url: String)

    class InhouseAdTrackerDefault : InhouseAdTracker {
        override fun trackAdImpression(inhouseNativeAd: Any) = Unit
        override fun trackAdResult(inhouseNativeAd: Any, result: Boolean?) = Unit
        override fun trackAdUrl(inhouseNativeAd: Any, url: String) = Unit
        override fun trackWebTrace(inhouseNativeAd: Any, webTrace: Map<String, String>) = Unit
        override fun trackAdRedirect(inhouseNativeAd: Any, url: String) = Unit
        override fun trackAdDeepLink(inhouseNativeAd: Any, url: String) = Unit

    }
}
