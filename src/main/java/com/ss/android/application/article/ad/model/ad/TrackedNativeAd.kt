/*
 * A NativeAdModel subclass that fires tracking URLs over HTTP and reports tracker problems through
 * AdxEventHelper. reportEvent passes each URL to logStatistic, which runs the request on a thread
 * pool. Whether the request succeeds or fails, logStatistic then records the status code and start
 * time through trackEvent, and failures also go to onError. onError turns the show and click types
 * into bad-response reports carrying the HttpErrorFormatter string. The ad choice icon URL and
 * click URL come from the AdData.
 */
package com.ss.android.application.article.ad.model.ad

import android.content.Context
import android.text.TextUtils
import com.bytedance.ad.symphony.model.config.AdConfig
import com.bytedance.ad.symphony.model.config.AdPlacement
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.ad.event.AdEventReporter
import com.ss.android.application.article.ad.event.adx.AdxEventHelper
import com.ss.android.application.article.ad.model.HttpErrorFormatter
import com.ss.android.network.threadpool.ThreadPoolHelper
import com.ss.android.network.utils.NetworkErrorUtils
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.kit.Logger
import org.json.JSONObject

open class TrackedNativeAd(context: Context,
                           adConfig: AdConfig,
                           adPlacement: AdPlacement,
                           ad: AdData,
                           placementType: String,
                           logExtra: JSONObject) : NativeAdModel(context, adConfig, null, ad, placementType, logExtra) {

    override fun onAdClicked() {
        AdxEventHelper.reportLoadError(this, "native_imp_tracker_missing")
    }

    override fun reportMissingClickTracker() {
        AdxEventHelper.reportLoadError(this, "native_click_tracker_missing")
    }

    override fun onOpenFailed() {
        AdxEventHelper.reportLoadError(this, "native_clickthru_missing")
    }

    /**
     * Types other than show and click produce no report.
     */
    override fun onError(type: String?, e: Exception?) {
        if ("show" == type) {
            AdxEventHelper.reportLoadFailed(this, "native_imp_tracker_bad_response", HttpErrorFormatter.formatError(e))
        } else if ("click" == type) {
            AdxEventHelper.reportLoadFailed(this, "native_click_tracker_bad_response", HttpErrorFormatter.formatError(e))
        }
    }

    fun trackEvent(url: String?, label: String?, startTime: Long, code: Int) {
        AdEventReporter.reportTrackEvent(this, code, url, label, startTime)
    }

    /**
     * Uses the first URL in the ad choice logo list when that list is non-empty, and otherwise the
     * superclass value.
     */
    override fun getAdChoiceUrl(): String {
        val adChoice = adData?.mAdChoiceLogo
        return if (adChoice?.mUrlList != null && adChoice.mUrlList.size > 0) {
            adChoice.mUrlList[0].url
        } else super.getAdChoiceUrl()
    }

    override fun getAdChoiceClickUrl(): String? {
        return adData?.adChoiceClickUrl
    }


    override fun reportEvent(type: String?, label: String?, urls: Collection<String>?) {
        // A null or empty URL collection sends no requests, but canBindTo is still called.
        if (urls != null && !urls.isEmpty()) {
            for (url in urls) {
                logStatistic(url, "")
            }
        }
        canBindTo(label, type)
    }

    override fun getViewableImpressions() = adData?.viewableImpressions

    override fun isTrackingEnabled() = true

    override fun logStatistic(url: String?, label: String?) {
        // A null or empty URL returns before any work is queued, so trackEvent is not called for
        // it.
        if (TextUtils.isEmpty(url)) {
            return
        }
        ThreadPoolHelper.submit(Runnable {
            // The start time is captured inside the task, so the recorded duration leaves out the
            // time spent waiting in the pool queue.
            val startTime = System.currentTimeMillis()
            var code: Int = -1
            try {
                val httpClient = ServiceManager.getService(HttpClient::class.java)
                httpClient.delete(url!!)
                // Code is 200 whenever the call returns without throwing. On failure it comes from
                // NetworkErrorUtils, and it stays -1 only if an error occurs before either
                // assignment.
                code = 200
                Logger.debug(TAG, "sendHttpTracking, url --> $url")
            } catch (e1: Exception) {
                ErrorReporter.logError(Exception("track url failed " + url, e1))
                code = NetworkErrorUtils.parseErrorCode(e1, null)

                onError(label, e1)
            } finally {
                // Running in finally ensures that every attempt, successful or not, reaches
                // AdEventReporter with its code and start time.
                trackEvent(url, label, startTime, code)
            }
        })
    }
}
