/*
 * Collects the fields of one ad tracking report through chained setters, each storing its value
 * and returning the same builder. Then send copies them into a new AdEvents.TrackUrlEvent and
 * passes it to StatisticSender. Setters may be called in any order or skipped; skipped fields go
 * out as an empty string or 0.
 */
package com.ss.android.application.article.buzzad.event

import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.ad.model.ad.SpecialNativeAd
import com.ss.android.framework.statistic.model.StatisticSender

/**
 * Desc: 负责上报广告数据
 */
class AdEventBuilder2(private val ad: AdSource) {

    private var timestamp: Long = 0

    private var trackLabel: String = ""
    private var trackStatus: String = ""
    private var trackUrl: String = ""

    private var userAgent: String = ""
    private var value: String = ""
    private var logExtra: String = ""
    private var localTime: Long = 0

    fun setTrackLabel(trackLabel: String): AdEventBuilder2 {
        this.trackLabel = trackLabel
        return this
    }

    fun setTrackStatus(status: Int): AdEventBuilder2 {
        this.trackStatus = status.toString()
        return this
    }

    fun setTimestamp(timestamp: Long): AdEventBuilder2 {
        this.timestamp = timestamp
        return this
    }

    fun setTrackUrl(url: String): AdEventBuilder2 {
        this.trackUrl = url
        return this
    }

    fun setValue(value: Long): AdEventBuilder2 {
        // Non-positive values are dropped: setValue(0) or setValue(-5) leaves value empty, while
        // setValue(15) stores "15".
        this.value = if (value > 0) value.toString() else ""
        return this
    }

    fun setUserAgent(userAgent: String): AdEventBuilder2 {
        this.userAgent = userAgent
        return this
    }

    fun setLocalTime(localTime: Long): AdEventBuilder2 {
        this.localTime = localTime
        return this
    }

    fun setLogExtra(logExtra: String): AdEventBuilder2 {
        this.logExtra = logExtra
        return this
    }

    /**
     * 发送数据
     */
    fun send() {
        val event = AdEvents.TrackUrlEvent().also {
            // The dsp id is filled only when the ad is a SpecialNativeAd whose ad style is
            // non-null; any other AdSource, or a null style, sends an empty string.
            val dspId: String = (ad as? SpecialNativeAd)?.getAdStyle2()?.toString() ?: ""
            it.dspId = dspId
            it.trackLabel = this.trackLabel
            it.trackStatus = this.trackStatus
            it.urlList = this.trackUrl
            it.ts = this.timestamp
            it.userAgent = this.userAgent
            it.value = this.value
            it.localTime = this.localTime
            it.logExtra = this.logExtra
        }
        // The builder keeps its fields after sending, so calling send again reports the same
        // values a second time.
        StatisticSender.send(event)
    }

    companion object {

    }
}
