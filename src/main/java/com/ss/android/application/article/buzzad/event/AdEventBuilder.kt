/*
 * Collects the fields of one ad action report through chained setters, then on send copies them
 * into an AdEvents.AdActionEvent that StatisticSender delivers with the given context. The setters
 * may run in any order, and each returns the same builder. send can be called more than once and
 * reuses whatever values are current at that moment.
 */
package com.ss.android.application.article.buzzad.event

import android.content.Context
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.framework.statistic.model.StatisticSender

class AdEventBuilder(private val context: Context?, private val model: AdSource?) {
    private var action: String? = null
    private var url: String? = null
    private var errorType: String? = null
    /**
     * Stays empty unless setSuccess runs, and report copies it over the event's own default of
     * "1".
     */
    private var success: String = ""
    /**
     * Sent as "0" when setRetry is never called; setRetry and setSuccess both encode a boolean as
     * "1" or "0".
     */
    private var retry: String = "0"

    fun setAction(action: String?): AdEventBuilder {
        this.action = action
        return this
    }

    fun setUrl(url: String?): AdEventBuilder {
        this.url = url
        return this
    }

    fun setErrorType(errorType: String?): AdEventBuilder {
        this.errorType = errorType
        return this
    }

    fun setSuccess(isSuccess: Boolean): AdEventBuilder {
        this.success = if (isSuccess) "1" else "0"
        return this
    }

    fun setRetry(isRetry: Boolean): AdEventBuilder {
        this.retry = if (isRetry) "1" else "0"
        return this
    }

    fun send() {
        // retry is not passed as an argument; report reads it from the builder field instead.
        report(context, model, action, url, errorType, success)
    }

    private fun report(context: Context?, mAd: AdSource?, action: String?, newUrl: String?,
                       errorMsg: String?, success: String) {
        val event = AdEvents.AdActionEvent()
        event.mAction = action
        event.mUrl = newUrl
        event.mErrorType = errorMsg

        // With a null ad the event keeps its defaults: refer "image", and a null id, title and
        // description.
        if (mAd != null) {
            event.mId = mAd.getDisplayTimeout()
            event.mRefer = if (mAd.isVideoAd()) "video" else "image"
            event.mTitle = mAd.getTitle()
            event.mDescription = mAd.getDescription()
        }

        event.mSuccess = success
        event.setIsRetry(this.retry)
        StatisticSender.send(context, event)
    }

}
