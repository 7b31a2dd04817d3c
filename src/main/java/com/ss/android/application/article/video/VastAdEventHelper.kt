/*
 * Turns player callbacks for one ad into analytics events and VAST tracker pings. Most callbacks
 * run the base tracker first. Then, when the ad model is a VastAdTracking, they log one of that
 * model's URL lists through sendTrackers, with a tag naming the event. Time updates drive the
 * one-shot viewable and quartile reports and the offset-based pings, and completion flushes any
 * offset pings that have not fired yet. The companion functions build load, parse and show-failure
 * events with a JSON payload for any AdSource and apply the resulting model to AppStateManager.
 */
package com.ss.android.application.article.video

import android.text.TextUtils
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.ad.model.ad.AdTrackingParams
import com.ss.android.application.article.ad.model.ad.VastAdTracking
import com.ss.android.application.article.video.control.VideoFullscreenController
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.app.ActivityUtils
import com.ss.android.utils.kit.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class VastAdEventHelper(manager: VideoFullscreenController, ad: AdSource, flag1: Boolean, flag2: Boolean) : AdVideoTracker(manager, ad, flag1, flag2) {
    /**
     * One-shot flags for the viewable and quartile reports. They are only ever set to true, so
     * each report goes out at most once per helper instance.
     */
    private var viewableSent = false
    private var firstQuartileSent = false
    private var midpointSent = false
    private var thirdQuartileSent = false
    /**
     * vastAd is null when adModel is not a VastAdTracking, so every vastAd?.let block does nothing
     * while sendAdEvent still reports through adModel.
     */
    private var vastAd: VastAdTracking? = if (adModel is VastAdTracking) adModel as VastAdTracking else null
    /**
     * Set by sendTrackers after the first insecure tracker URL, so load_failed is reported only
     * once.
     */
    private var insecureTrackerReported = false
    /**
     * Compared with the player's error code in reportError to choose which index is passed to
     * onIndexChanged.
     */
    private val specialErrorCode = -499794

    override fun onVolumeChanged(volume: Float) {
        super.onVolumeChanged(volume)
        vastAd?.let {
            sendTrackers(it.getCloseUrls(), "play")
        }
    }

    override fun onSpeedChanged(speed: Float) {
        super.onSpeedChanged(speed)
        vastAd?.let {
            sendTrackers(it.getCloseUrls(), "play")
        }
    }

    override fun onStart() {
        super.onStart()
        vastAd?.let {
            // This class keeps no flag for impressions, so each start sends the impression
            // trackers again.
            sendTrackers(it.getImpressionUrls())
        }
    }

    override fun onPause() {
        super.onPause()
        vastAd?.let {
            sendTrackers(it.getClickUrls(), "play_pause")
        }
    }

    override fun onPlayStateChanged(mute: Boolean, volume: Float) {
        // Reports mute or unmute both as an ad event and through the tracking URLs chosen by the
        // same flag. The base handler is not called here.
        sendAdEvent(if (mute) "mute" else "unmute", "video")
        vastAd?.let {
            sendTrackers(it.getTrackingUrls(mute), if (mute) "mute" else "unmute")
        }
    }

    override fun onComplete() {
        super.onComplete()
        vastAd?.let {
            sendTrackers(it.getProgressUrls(), "play_over")
        }
        // Runs after the completion trackers, so offset pings that the last time update did not
        // reach still fire.
        trackPlayOver()
    }

    /**
     * Fires every unfired offset ping whose offset lies within the full duration. For example,
     * with duration 30000 and the last update at pos 29500, a ping at 29800 fires here. The fired
     * flag keeps this method and onTimeUpdate from sending the same ping twice.
     */
    private fun trackPlayOver() {
        vastAd?.getAdsAt(duration)?.forEach {
            if (!it.fired && it.offsetMs <= duration) {
                it.fired = true
                sendGetHttpRequest(it.url)
            }
        }
    }

    override fun onRetry() {
        super.onRetry()
        // Click trackers go out on retry only while isNotFinished holds, meaning the base check
        // passes and the player reports that it is playing.
        if (isNotFinished()) {
            vastAd?.let {
                sendTrackers(it.getClickUrls())
            }
        }
    }

    override fun isNotFinished(): Boolean {
        // Both the base check and a playing manager are required; a null videoPlayer yields false.
        return super.isNotFinished() && videoPlayer?.isPlaying() == true
    }

    override fun onTimeUpdate(pos: Long, duration: Long) {
        // Viewable fires once, after the position reaches 2000 ms.
        if (!viewableSent && pos >= 2000) {
            // Only viewable impressions of type 1 are sent, each through its own URL list.
            adModel?.getViewableImpressions()?.filter { it.getType() == 1 }?.forEach {
                if (!it.getUrlList().isNullOrEmpty()) {
                    val track = it.getUrlList()?.map { trackUrl -> trackUrl.getUrl() }
                    // a tracker entry without url skips that impression's trackers
                    if (track.isNullOrEmpty() || track.any { trackUrl -> trackUrl == null }) {
                        return@forEach
                    } else {
                        val urls = track.filterNotNull()
                        sendTrackers(urls, "play_viewable")
                    }
                }
            }
            sendAdEvent("play_viewable", "video")
            vastAd?.let {
                sendTrackers(it.getPlayedUrls(), "play_viewable")
            }
            // The flag is set even when there is no adModel or VastAdTracking, so the viewable
            // block never runs again.
            viewableSent = true
        }

        // A ping fires on the first update whose pos reaches its offset. For example, offset 5000
        // fires at the first pos of 5000 or more.
        vastAd?.getAdsAt(duration)?.forEach {
            if (!it.fired && it.offsetMs <= pos) {
                it.fired = true
                sendGetHttpRequest(it.url)
            }
        }
        // Progress is a fraction: pos 15000 of duration 40000 gives 0.375. With duration 0, a
        // positive pos gives Infinity and fires every quartile, while pos 0 gives NaN and fires
        // none.
        trackQuartiles(pos * 1.0f / duration)
    }

    /**
     * The checks run in order, so a jump from 0.1 to 0.8 sends the first quartile, midpoint and
     * third quartile in one call.
     */
    private fun trackQuartiles(process: Float) {
        if (process >= 0.25f && !firstQuartileSent) {
            sendAdEvent("firstquartile", "video")
            vastAd?.let {
                sendTrackers(it.getVideoUrls(), "firstquartile")
            }
            firstQuartileSent = true
        }
        if (process >= 0.50f && !midpointSent) {
            sendAdEvent("midpoint", "video")
            vastAd?.let {
                sendTrackers(it.getPlayUrls(), "midpoint")
            }
            midpointSent = true
        }
        if (process >= 0.75f && !thirdQuartileSent) {
            sendAdEvent("thirdquartile", "video")
            vastAd?.let {
                sendTrackers(it.getErrorUrls(), "thirdquartile")
            }
            thirdQuartileSent = true
        }
    }

    /**
     * A null list sends nothing. Each URL is logged through adModel with the given tag, and a
     * missing adModel skips the logging but not the insecure check.
     */
    private fun sendTrackers(tracks: Collection<String>?, tag : String? = null) {
        if (tracks != null) {
            for (it in tracks) {
                // an insecure tracker url is reported only once per instance
                if (ActivityUtils.isInsecureUrl(it) && !insecureTrackerReported) {
                    insecureTrackerReported = true
                    sendLoadFailed(adModel, "vast_tracker_not_secure")
                }
                adModel?.logStatistic(it, tag)
            }
        }
    }

    /**
     * Uses the embeded_ad category as is, unlike the companion path, which maps it to feed_ad.
     */
    fun sendAdEvent(label: String, extraValue: String?) {
        // Nothing is reported without adModel.
        val ad = adModel ?: return
        val params = AdTrackingParams(label, "embeded_ad", extraValue)
        val model = ad.loadAd(params)
        ServiceManager.getService(AppStateManager::class.java)
            .applyAdModel(model)
    }

    override fun onErrorInfo(errorCode: Int, errorInfo: String?) {
        reportError(errorCode, errorInfo)
    }

    private fun reportError(errorCode: Int,errorInfo: String?) {
        // Only VastAdTracking models report errors, and other models ignore the callback. Code and
        // info are joined as code|info, for example 500|timeout.
        if (adModel is VastAdTracking) {
            if (errorCode== specialErrorCode) {
                (adModel as VastAdTracking).onIndexChanged(402)
            } else {
                (adModel as VastAdTracking).onIndexChanged(200)
            }
            sendLoadFailedDetail(adModel, "vast_mediafile_bad_response", "$errorCode|$errorInfo")
        }
    }

    companion object {
        /**
         * An empty or null URL returns at once. Otherwise the request runs in a coroutine on the
         * immediate dispatcher, and any exception is reported rather than thrown to the caller.
         * eventLabel is not read.
         */
        fun sendGetHttpRequest(url: String?, eventLabel: String? = null) {
            if (TextUtils.isEmpty(url)) {
                return
            }
            CoroutineScope(ThreadPools.getImmediateDispatcher()).launch {
                try {
                    ServiceManager.getService(HttpClient::class.java)
                            .delete(url!!)
                    Logger.d("VastAdEventHelper", "sendHttpRequest, url-->$url")
                } catch (e: Exception) {
                    ThrowableReporter.reportSafely(e)
                }
            }
        }

        /**
         * The companion helpers differ only in event name and JSON keys. All of them go through
         * sendAdEventInternal, so a null AdSource sends nothing.
         */
        fun sendParseVast(ad: AdSource?, duration: Long) {
            val json = JSONObject()
            json.put("duration", duration)
            sendAdEventInternal(ad, "parse_vast", null, null, json)
        }

        fun sendQueryWrapper(ad: AdSource?, duration: Long) {
            val json = JSONObject()
            json.put("duration", duration)
            sendAdEventInternal(ad, "query_wrapper", null, null, json)
        }

        fun sendGetInline(ad: AdSource?, wrapperCount: Int, duration: Long) {
            val json = JSONObject()
            json.put("wrapper_count", wrapperCount)
            json.put("duration", duration)
            sendAdEventInternal(ad, "get_inline", null, null, json)
        }

        fun sendShowFail(ad: AdSource?, errorMessage: String?) {
            val json = JSONObject()
            json.put("error_message", errorMessage)
            sendAdEventInternal(ad, "show_fail", null, null, json)
        }

        fun sendShowFailDetail(ad: AdSource?, errorMessage: String?, errorDetail: String?) {
            val json = JSONObject()
            json.put("error_message", errorMessage)
            json.put("error_detail", errorDetail)
            sendAdEventInternal(ad, "show_fail", null, null, json)
        }

        fun sendLoadFailed(ad: AdSource?, errorMessage: String?) {
            val json = JSONObject()
            json.put("error_message", errorMessage)
            sendAdEventInternal(ad, "load_failed", null, null, json)
        }

        fun sendLoadFailedDetail(ad: AdSource?, errorMessage: String?, errorDetail: String?) {
            val json = JSONObject()
            json.put("error_message", errorMessage)
            json.put("error_detail", errorDetail)
            sendAdEventInternal(ad, "load_failed", null, null, json)
        }

        private fun sendAdEventInternal(
            adSource: AdSource?,
            event: String?,
            extraValue: String?,
            map: MutableMap<String, Any>?,
            json: JSONObject?
        ) {
            adSource?.let { ad ->

                val params = AdTrackingParams(event, mapEventLabel(ad.getTrackingId()), extraValue, map, json)
                // A null model from loadAd is skipped rather than applied.
                ad.loadAd(params)?.let {
                    ServiceManager.getService(AppStateManager::class.java)
                        .applyAdModel(it)
                }
            }
        }

        /**
         * Only the exact category embeded_ad is renamed to feed_ad. Any other tracking id,
         * including null, passes through unchanged.
         */
        private fun mapEventLabel(category: String?): String? = if (category == "embeded_ad") "feed_ad" else category
    }

}
