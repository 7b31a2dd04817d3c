/*
 * Receives the in-house ad tracker callbacks and forwards each one to a method of AdEventTracker.
 * Every callback casts its untyped ad argument to AdSource and passes the url, result or trace map
 * along unchanged. The receiving tracker methods do not match the callback names, so the call
 * inside each method shows where an event actually goes.
 */
package com.ss.android.application.article.ad.event

import com.bytedance.i18n.business.topbuzzBase.service.InhouseAdTracker
import com.ss.android.application.article.ad.model.ad.AdSource

class InhouseAdEventListener : InhouseAdTracker {
    override fun trackAdResult(inhouseNativeAd: Any, result: Boolean?) {
        // The cast throws ClassCastException if the argument is not an AdSource, and the same
        // holds in every callback here.
        val adSource = inhouseNativeAd as AdSource
        AdEventTracker.trackDeeplinkResult(adSource, result)
    }

    override fun trackAdImpression(inhouseNativeAd: Any) {
        val adSource = inhouseNativeAd as AdSource
        AdEventTracker.trackOpenUrlH5(adSource)
    }

    override fun trackAdUrl(inhouseNativeAd: Any, url: String) {
        val adSource = inhouseNativeAd as AdSource
        AdEventTracker.trackOpenBrowser(adSource, url)
    }

    override fun trackAdRedirect(inhouseNativeAd: Any, url: String) {
        val adSource = inhouseNativeAd as AdSource
        AdEventTracker.trackPageFinish(adSource, url)
    }

    override fun trackAdDeepLink(inhouseNativeAd: Any, url: String) {
        val adSource = inhouseNativeAd as AdSource
        AdEventTracker.trackPageReceiveError(adSource, url)
    }

    override fun trackWebTrace(inhouseNativeAd: Any, webTrace: Map<String, String>) {
        val adSource = inhouseNativeAd as AdSource
        AdEventTracker.trackCloseBrowser(adSource, webTrace)
    }
}
