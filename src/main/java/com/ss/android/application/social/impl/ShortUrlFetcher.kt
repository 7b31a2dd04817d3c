/*
 * Requests a short form of a share url from the server and returns it as a Deferred that is
 * computed on the api dispatcher. One coroutine records a request event, posts the url as JSON
 * through NetClient.patchUrl, and reads the short url from a "success" reply. It then records a
 * success or fail result. The whole exchange, including the result event, runs inside a 5000 ms
 * withTimeout, so a timeout makes the Deferred fail instead of yielding null.
 */
package com.ss.android.application.social.impl

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.events.ShareEvents
import com.ss.android.application.social.ShareStatisticsTracker
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.Logger
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

class ShortUrlFetcher {

    private val timeoutMs = 5000L

    fun fetchShortUrl(config: ShareRequestInfo): Deferred<String?> {
        // GlobalScope gives the request no parent job, so it keeps running even if the caller
        // stops awaiting it.
        return GlobalScope.async(ThreadPools.apiDispatcher) {
            val originUrl = config.title
            val withAppLink = config.enabled
            var shortUrl: String? = null
            var errorMsg = ""
            val shareStatisticsHelper = ShareStatisticsTracker()

            shareStatisticsHelper.trackEvent {
                ShareEvents.RequestShareShortUrl()
            }

            withTimeout(timeoutMs) {
                // A null url sends no request and falls through to a "fail" result with an empty
                // error message.
                if (originUrl != null) {
                    val requestBody = mutableMapOf<String, Any>(
                        "app_id" to Integer.valueOf(AppConstants.APP_ID),
                        "url" to originUrl
                    ).apply {
                        // Only when the flag is set does the body carry url_source "al".
                        if (withAppLink) {
                            this["url_source"] = "al"
                        }
                    }.let { GsonProvider.getGson().toJson(it) }

                    try {
                        val response = ServiceManager.getService(NetClient::class.java)
                            .patchUrl(requestBody)
                        // A reply that is not JSON, or that lacks a "data" object, throws here or
                        // below and ends in the catch with shortUrl still null.
                        val json = JSONObject(response)
                        if ("success" == json.optString("message")) {
                            // A missing or empty short_url leaves shortUrl null.
                            shortUrl = json.getJSONObject("data")
                                .optString("short_url", null)
                                .takeIf { !it.isNullOrEmpty() }
                        }
                    } catch (e: Exception) {
                        errorMsg = e.message ?: ""
                        Logger.d("ShortUrlFetcher", "", e)
                    }
                }
                val status =
                    if (shortUrl.isNullOrBlank()) "fail" else "success"
                shareStatisticsHelper.trackResult(status, errorMsg) {
                    ShareEvents.RequestShareShortUrlResult(it)
                }
                // This value becomes the Deferred's result.
                shortUrl
            }
        }
    }

    companion object
}
