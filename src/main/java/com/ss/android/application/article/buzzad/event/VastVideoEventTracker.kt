/*
 * Extends the base video ad tracker for VAST ads. Each overridden player callback runs the base
 * event logic first, then sends a list of VAST tracking URLs through adRemoteConfig, sometimes
 * with a label. Time updates also fire a one-time viewable event after two seconds of play, plus
 * any timed progress trackers whose offset has passed. Completion flushes the progress trackers
 * that have not yet fired. The viewable flag is cleared through resetQuartiles, which the base
 * class calls on completion.
 */
package com.ss.android.application.article.buzzad.event

import com.ss.android.application.article.ad.model.AdTimeWindow
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.ad.model.ad.VastAdTracking
import com.ss.android.application.article.buzzad.adLocalConfig
import com.ss.android.application.article.buzzad.adRemoteConfig

class VastVideoEventTracker(videoProgressInfo: AdTimeWindow, ad: AdSource) : VideoAdEventTracker(videoProgressInfo, ad) {
    private var viewableReported = false
    /**
     * Null when the ad is not a VastAdTracking; then every URL list is null and only the base
     * events are sent.
     */
    private val vastAd = ad as? VastAdTracking

    /**
     * The player error code that onErrorInfo treats as a media-file failure.
     */
    private val mediaFileErrorCode = -499982

    override fun onVolumeChanged(volume: Float) {
        super.onVolumeChanged(volume)
        trackEvents(vastAd?.getCloseUrls(), "play")
    }

    override fun onSpeedChanged(speed: Float) {
        super.onSpeedChanged(speed)
        trackEvents(vastAd?.getCloseUrls(), "auto_play")
    }

    override fun onStart() {
        super.onStart()
        trackEvents(vastAd?.getImpressionUrls())
    }

    override fun onPause() {
        super.onPause()
        trackEvents(vastAd?.getClickUrls(), "play_pause")
    }

    override fun onPlayStateChanged(isMute: Boolean, playerVolume: Float) {
        super.onPlayStateChanged(isMute, playerVolume)
        trackEvents(vastAd?.getTrackingUrls(isMute))
    }

    override fun onComplete() {
        super.onComplete()
        trackEvents(vastAd?.getProgressUrls(), "play_over")
        // super.onComplete resets the quartiles, and through the override here that also clears
        // viewableReported.
        trackRemainingProgress()
    }

    override fun onRelease() {
        super.onRelease()
        trackEvents(vastAd?.getClickUrls(), "play_break")
    }

    override fun onTimeUpdate(played: Long, duration: Long) {
        super.onTimeUpdate(played, duration)
        // played is in milliseconds, and the flag makes this fire once per play-through. With
        // updates at 1900 and then 2100, only the second one triggers it.
        if (!viewableReported && played >=2000) {
            trackEvents(vastAd?.getPlayedUrls())
            sendEvent("play_viewable", null)
            viewableReported = true
            // Only viewable impressions of type 1 are pinged, with a separate request for each URL
            // of each impression.
            ad?.viewableImpressions?.filter { it.getType() == 1 }?.forEach { viewableImpression ->
                viewableImpression.getUrlList()?.forEach {
                    adRemoteConfig.sendHttpRequest(it.getUrl(), ad)
                }
            }
        }
        // A tracker's fired flag stays set, so each tracker is requested once even though updates
        // arrive repeatedly. An offset of 5000 fires on the first update where played is 5000 or
        // more.
        vastAd?.getAdsAt(duration)?.forEach {
            if (!it.fired && it.offsetMs <= played) {
                it.fired = true
                adRemoteConfig.sendHttpRequest(it.url, ad)
            }
        }
    }

    override fun resetQuartiles() {
        super.resetQuartiles()
        viewableReported = false
    }

    override fun onFirstQuartile() {
        super.onFirstQuartile()
        trackEvents(vastAd?.getVideoUrls(), "firstquartile")
    }

    override fun onMidpoint() {
        super.onMidpoint()
        trackEvents(vastAd?.getPlayUrls(), "midpoint")
    }

    override fun onThirdQuartile() {
        super.onThirdQuartile()
        trackEvents(vastAd?.getErrorUrls(), "thirdquartile")
    }

    // fires the progress trackers not yet sent once the whole video has played
    private fun trackRemainingProgress() {
        vastAd?.getAdsAt(videoLength)?.forEach {
            if (!it.fired && it.offsetMs <= videoLength) {
                it.fired = true
                adRemoteConfig.sendHttpRequest(it.url, ad)
            }
        }
    }

    /**
     * A null list sends nothing; each URL goes out as its own request carrying the same label.
     */
    private fun trackEvents(urls: Collection<String>?, label: String? = null) {
        urls?.forEach {
            adRemoteConfig.sendHttpRequest(it, ad, label)
        }
    }

    override fun onErrorInfo(errorCode: Int, errorMsg: String?) {
        // Player errors on ads that are not VastAdTracking are ignored here.
        when(ad){
            is VastAdTracking -> {
                // Media-file errors map to VAST error 402. Every other code maps to 405 and is
                // also reported locally together with its message.
                if(errorCode == mediaFileErrorCode) {
                    (ad as VastAdTracking).onVastError(402)
                } else {
                    (ad as VastAdTracking).onVastError(405)
                    adLocalConfig.onAdError(ad, "vast_mediafile_bad_response", errorMsg)
                }
            }
        }
    }
}
