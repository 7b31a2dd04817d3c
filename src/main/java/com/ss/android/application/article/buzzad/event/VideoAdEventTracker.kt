/*
 * Turns video player callbacks for an ad into ad tracking events and statistics events. Most
 * callbacks build AdTrackingParams with the current event tag and play order and pass them to
 * sendAdEvent. sendAdEvent loads the ad with those params and applies the resulting model to the
 * app state, and each callback also sends a matching statistic. Time updates become a completion
 * rate that fires each quartile hook once. onComplete clears those flags so that a replay fires
 * them again. Subclasses hook in by overriding the quartile methods and resetQuartiles.
 */
package com.ss.android.application.article.buzzad.event

import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.ad.model.AdTimeWindow
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.ad.model.ad.AdTrackingParams
import com.ss.android.application.article.buzzad.model.AdVideoInfo
import com.ss.android.application.article.video.AbstractVideoPlayerListener
import com.ss.android.framework.statistic.model.StatisticSender

/**
 * progressInfo supplies the played time and the video length; a null progressInfo makes both read
 * as 0.
 */
open class VideoAdEventTracker constructor(private val progressInfo: AdTimeWindow?, val ad: AdSource?) : AbstractVideoPlayerListener() {
    private var adModelInfo: AdVideoInfo? = null
    private var firstQuartileSent = false
    private var midpointSent = false
    private var thirdQuartileSent = false
    private var isNewCard = false   //默认非新卡
    /**
     * Set by onUrlChanged, which stores a null tag as an empty string.
     */
    private var eventTag = ""
    private var extraLabel = ""
    /**
     * Starts at 1, rises on each onRetry, and returns to 1 on onRelease.
     */
    private var playOrder = 1

    protected val playedTime: Long
        get() = if (progressInfo != null && progressInfo.expireTime >= 0) progressInfo.expireTime else 0
    protected val videoLength: Long
        get() = if (progressInfo != null && progressInfo.showTime >= 0) progressInfo.showTime else 0
    private val playedPercent: Long
        get() = if (videoLength > 0) playedTime * 100 / videoLength else 0

    init {
        adModelInfo = ad?.adModel
    }

    override fun onVolumeChanged(volume: Float) {
        ad?.let {
            val trackParams = AdTrackingParams("play", eventTag, "video", null)
            trackParams.putLogExtra("playervol", volume)
            trackParams.putLogExtra("play_order", playOrder)
            sendAdEvent(trackParams, it)
            // Marks the ad as shown after a manual play event; the auto play path does the same.
            it.onAdShown()
        }
        sendStatistic(AdVideoEvents.VideoManualPlayEvent())
    }

    override fun onSpeedChanged(speed: Float) {
        ad?.let {
            val trackParams = AdTrackingParams("auto_play", eventTag, "video", null)
            trackParams.putLogExtra("playervol", speed)
            trackParams.putLogExtra("play_order", playOrder)
            sendAdEvent(trackParams, it)
            it.onAdShown()
        }
        sendStatistic(AdVideoEvents.VideoAutoPlayEvent())
    }

    override fun onRetry() {
        playOrder++
        ad?.let { sendAdEvent(AdTrackingParams("replay", "background_ad", "video"), it) }
        sendStatistic(AdVideoEvents.VideoReplayEvent())
    }

    override fun onMuteChanged(isMuted: Boolean) {}

    protected fun sendEvent(label: String, props: Map<String, Any>?) {
        // Without an ad no ad event is sent, though callers still send their statistic.
        val source = ad ?: return
        val trackParams = AdTrackingParams(label, eventTag, "video", props?.toMutableMap())
        trackParams.putLogExtra("play_order", playOrder)
        sendAdEvent(trackParams, source)
    }

    override fun onFullscreenChanged(fullscreen: Boolean) {}

    open fun resetQuartiles() {
        firstQuartileSent = false
        midpointSent = false
        thirdQuartileSent = false
    }

    override fun onPlayStateChanged(isMute: Boolean, playerVolume: Float) {
        val tag = if (isMute) "mute" else "unmute"
        ad?.let {
            val trackParams = AdTrackingParams(tag, eventTag, "video", null)
            // A muted player logs volume 0 whatever playerVolume holds.
            trackParams.putLogExtra("playervol", if (isMute) 0 else playerVolume)
            sendAdEvent(trackParams, it)
        }
    }

    override fun onComplete() {
        val props = HashMap<String, Any>()
        props["video_length"] = videoLength
        // Completion reports the full length as the duration with percent 100, while onRelease
        // reports the time actually played.
        props["percent"] = 100
        props["duration"] = videoLength
        sendEvent("play_over", props)
        sendStatistic(AdVideoEvents.VideoPlayOverEvent())
        resetQuartiles() //finish时，重置一次四分位
    }

    override fun onPause() {
        sendEvent("play_pause", null)
        sendStatistic(AdVideoEvents.VideoPlayPauseEvent())
    }

    override fun onRelease() {
        val props = HashMap<String, Any>()
        props["video_length"] = videoLength
        props["percent"] = playedPercent
        props["duration"] = playedTime
        sendEvent("play_break", props)
        sendStatistic(AdVideoEvents.VideoPlayBreakEvent())
        // After release, the next playback's count starts again at 1.
        playOrder = 1       //重置播放次序
    }

    override fun onStart() {
        sendEvent("play_continue", null)
        sendStatistic(AdVideoEvents.VideoPlayContinueEvent())
    }

    override fun onUrlChanged(eventTag: String?) {
        this.eventTag = eventTag ?: ""
    }

    override fun onTimeUpdate(current: Long, total: Long) {
        // A total of 0 or less gives a rate of 0, which passes no threshold.
        val completionRate = if (total > 0) current * 1.0F / total else 0F
        checkQuartiles(completionRate)
    }

    private fun checkQuartiles(completionRate: Float) {
        // The thresholds are checked in order and independently. One update that jumps from 0.1 to
        // 0.8 fires all three hooks in sequence, while 3000 of 12000 gives 0.25 and fires only the
        // first quartile.
        if (completionRate >= 0.25F && !firstQuartileSent) {
            onFirstQuartile()
            firstQuartileSent = true
        }
        if (completionRate >= 0.5F && !midpointSent) {
            onMidpoint()
            midpointSent = true
        }
        if (completionRate >= 0.75F && !thirdQuartileSent) {
            onThirdQuartile()
            thirdQuartileSent = true
        }
    }

    protected open fun onFirstQuartile() {
        sendEvent("firstquartile", null)
        sendStatistic(AdVideoEvents.VideoFirstQuartileEvent())
    }

    protected open fun onMidpoint() {
        sendEvent("midpoint", null)
        sendStatistic(AdVideoEvents.VideoMidpointEvent())
    }

    protected open fun onThirdQuartile() {
        sendEvent("thirdquartile", null)
        sendStatistic(AdVideoEvents.VideoThirdQuartileEvent())
    }

    private fun sendAdEvent(trackParams: AdTrackingParams, ad: AdSource) {
        if (isNewCard) {
            trackParams.putLogExtra("is_new_card", "1")
        }
        // loadAd receives the params and may return a model; when it does, the model is applied to
        // the shared app state.
        val adModel = ad.loadAd(trackParams)
        if (adModel != null) {
            ServiceManager.getService(AppStateManager::class.java).applyAdModel(adModel)
        }
    }

    private fun <T: AdVideoEvents.BaseVideoEvent> sendStatistic(event: T) {
        // Statistics carry is_new_card as "1" or "0", and no label when extraLabel is empty.
        event.setIsNewCard(if(isNewCard) "1" else "0")
        event.setLabel(if (extraLabel.isEmpty()) null else extraLabel)
        StatisticSender.send(event)
    }
}
