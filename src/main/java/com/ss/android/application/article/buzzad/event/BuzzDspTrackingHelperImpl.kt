/*
 * Sends ad tracking requests in the background and reports each outcome as ad events.
 * sendHttpRequest runs a retry loop on a coroutine. Each attempt sends the current URL, then
 * either logs a success event and stops, or on failure retries (after re-encoding an unparsable
 * URL, or on a timeout) or hands the exception to reportHttpError and stops. encodeUrl rewrites
 * the characters matched by the configured or default comma-separated patterns into their
 * URL-encoded form. The retry count and the patterns both come from the DSP tracking config, which
 * must hold a value before any call.
 */
package com.ss.android.application.article.buzzad.event

import android.text.TextUtils
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.ad.config.AdTrackingConfig
import com.ss.android.application.article.ad.gateway.AdHttpRequester
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.buzzad.BuzzAdProvider
import com.ss.android.application.article.buzzad.getAdGlobalConfig
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.network.utils.NetworkErrorUtils
import com.ss.android.utils.kit.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.apache.http.conn.ConnectTimeoutException
import java.net.SocketTimeoutException
import java.net.URISyntaxException
import java.net.URLEncoder
import java.util.regex.Pattern

class BuzzDspTrackingHelperImpl : AdHttpRequester {

    private val logTag = "BuzzDspTrackingHelperImpl"
    /**
     * Comma-separated regex fragments used by encodeUrl when the config gives none; they split
     * into patterns for the literal characters |, { and }.
     */
    private val escapeCharsPattern = "\\|,\\{,\\}"
    /**
     * Status used in place of a real code for socket and connect timeouts in reportHttpError, so
     * that timeouts reach the bad-response reporting kept for codes of 400 or more.
     */
    private val timeoutErrorCode = 503

    override fun sendHttpRequest(url: String?, ad: AdSource?, label: String?, action: String?) {
        // A missing URL or ad sends nothing and reports nothing.
        if (url == null || ad == null) {
            return
        }
        // Read on the caller's thread, where the !! throws if the tracking config has no value. A
        // maxRetryTimes of 2 gives up to three attempts (0, 1 and 2).
        val retryTimes = (BuzzAdProvider.getAdTracker().dspAdsTrackingConfig!!.value as AdTrackingConfig).maxRetryTimes
        // Shared across attempts, so a URL rewritten by encodeUrl is the one sent on the next pass
        // and the one reported on failure.
        var realUrl: String = url

        CoroutineScope(ThreadPools.immediateDispatcher).launch {
            for (retryTime in 0..retryTimes) {
                var ts = 0L
                try {
                    // Taken before the request, so both the success event and the failure event
                    // carry the send start time.
                    ts = System.currentTimeMillis()
                    ServiceManager.getService(HttpClient::class.java).delete(realUrl)
                    Logger.info(logTag, "sendHttpRequest, url-->$realUrl, isRetry-->${retryTime != 0}")
                    if (action != null) {
                        AdEventBuilder(BaseApplication.getInstance(), ad).setAction(action).setUrl(realUrl).setSuccess(true).setRetry(retryTime != 0).send()
                    }
                    if (label != null) {
                        AdEventBuilder2(ad).setTrackLabel(label).setTrackStatus(10).setTrackUrl(realUrl).setTimestamp(ts)
                                .setUserAgent(ServiceManager.getService(NetClientSettings::class.java).getUserAgent()).setValue(ad.expireSeconds)
                                .setLocalTime(System.currentTimeMillis()).setLogExtra(ad.logExtra).send()
                    }
                    // Success ends the loop; a later attempt only runs after a caught exception.
                    break
                } catch (e: Exception) {
                    Logger.error(logTag, e.toString())
                    // On the last attempt nothing is retried and the error is always reported.
                    if (retryTime != retryTimes) {
                        // A retry happens here only when encoding actually changed the URL; an
                        // unchanged URL falls through to the timeout check and then to the error
                        // report.
                        if (e.cause is URISyntaxException) {
                            val old = realUrl
                            realUrl = encodeUrl(realUrl) ?: ""
                            Logger.info(logTag, "sendHttpUrl, new-->$realUrl, old-->$old")
                            //re-send;
                            if (!TextUtils.equals(old, realUrl)) continue
                        }
                        if (e is SocketTimeoutException || e is ConnectTimeoutException) {
                            Logger.info(logTag, "sendHttpRequest timeOut")
                            continue
                        }
                    }
                    // Reached for any exception that is neither a retried syntax error nor a
                    // timeout, and for every exception on the final attempt.
                    reportHttpError(ad, label, ts, action, realUrl, e)
                    break
                }
            }
        }
    }

    private fun reportHttpError(ad: AdSource, label: String?, ts: Long, action: String?, url: String?, e: Exception) {
        val context = BaseApplication.getInstance()
        val errorType = NetworkErrorUtils.getErrorType(context, e)
        if (action != null) {
            AdEventBuilder(BaseApplication.getInstance(), ad).setAction(action).setUrl(url).setErrorType(errorType.toString()).setSuccess(false).send()
            Logger.info(logTag, "sendHttpError, errotType-->$errorType")
        }
        // Stays -1 when the exception is neither an HTTP error nor a timeout, so such failures
        // never trigger the bad-response reports. For example, an HTTP 404 with action
        // click_tracking reports native_click_tracker_bad_response, and a timeout does the same
        // through its 503.
        var code = -1
        if (NetworkErrorUtils.isHttpError(e)) {
            code = NetworkErrorUtils.getHttpCode(e)
        } else if (e is SocketTimeoutException || e is ConnectTimeoutException) {
            code = timeoutErrorCode
        }
        if (code >= 400 && action != null) {
            when (action) {
                "click_tracking" -> {
                    getAdGlobalConfig().reportError(ad, "native_click_tracker_bad_response")
                }
                "impression_tracking" -> {
                    getAdGlobalConfig().reportError(ad, "native_imp_tracker_bad_response")
                }
            }
        }
        // The label event carries the error type as its track status, where the success path uses
        // 10.
        if (label != null) {
            AdEventBuilder2(ad).setTrackLabel(label).setTrackStatus(errorType).setTrackUrl(url ?: "").setTimestamp(ts)
                    .setUserAgent(ServiceManager.getService(NetClientSettings::class.java).getUserAgent()).setValue(ad.expireSeconds)
                    .setLocalTime(System.currentTimeMillis()).setLogExtra(ad.logExtra).send()
        }
    }

    /**
     * url-encode the characters matched by the configured patterns
     */
    private fun encodeUrl(url: String?): String? {
        if (url == null) {
            return null
        }
        var newUrl: String = url
        //split pattern
        val patternStr = (BuzzAdProvider.getAdTracker().dspAdsTrackingConfig!!.value as AdTrackingConfig).syntaxRegex
        // Splitting on commas means a single pattern cannot itself contain a comma; empty pieces
        // are skipped below.
        val escapes = (patternStr ?: escapeCharsPattern).split(",")
        escapes.forEach {
            if (TextUtils.isEmpty(it)) return@forEach
            try {
                // Each piece is wrapped in one capture group, so groupCount() is 1 and the loop
                // below runs once, with group 0 holding the first match.
                val pattern = Pattern.compile("($it)")
                val matcher = pattern.matcher(newUrl)
                if (matcher.find()) {
                    for (i in 0 until matcher.groupCount()) {
                        val oldStr = matcher.group(i)
                        if (!TextUtils.isEmpty(oldStr)) {
                            // Every match is replaced, not just the first, with the encoding of
                            // the first match's text. With the default patterns, "a|b|c" becomes
                            // "a%7Cb%7Cc".
                            newUrl = Regex("($it)").replace(newUrl, URLEncoder.encode(oldStr, "UTF-8"))
                        }
                    }
                }
            } catch (e: Exception) {
                // A piece that fails to compile or to encode is logged and skipped, and the
                // remaining pieces still apply.
                e.printStackTrace()
            }
        }
        return newUrl
    }
}
