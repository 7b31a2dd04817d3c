/*
 * Contract that receives ad events: state changes, errors, load results, clicks, impressions,
 * labels and custom tagged events. Each method returns nothing, so callers get no feedback, and
 * implementations decide where the events go.
 */
package com.ss.android.application.article.ad.gateway

import android.content.Context
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.buzzad.event.AdEvents

interface AdEventTracker {

    fun onStateChanged(method: String?, type: Long, state: String)

    fun onAdError(ad: AdSource?, errorMsg: String, eventTag: String?)

    fun onAdResult(adSource: AdSource?, isSuccess: Boolean, eventTag: String?)

    /**
     * Carries more than onAdResult: a record type, an integer code and extra log text.
     */
    fun onAdResultDetailed(
        ad: AdSource?,
        isSuccess: Boolean,
        recordType: String?,
        code: Int,
        logExtra: String?
    )

    fun onAdClick(ad: AdSource?)

    fun onAdImpression(ad: AdSource?)

    fun onAdLabel(ad: AdSource?, label: String)

    fun logEvent(context: Context, event: AdEvents.CustomTagEvent?)
}
