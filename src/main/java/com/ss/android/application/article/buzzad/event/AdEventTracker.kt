/*
 * Turns ad gateway callbacks into tracking requests and statistic events. Most callbacks build
 * AdTrackingParams, ask the AdSource to turn them into an AdEvent with loadAd, and hand any
 * non-null result to the AppStateManager service. The landing-page success path also sends a
 * DetailShowSuccessEvent. Landing failures and video URL timings go to StatisticSender directly.
 * Every method that takes an AdSource returns without effect when it is null, and no state is kept
 * between calls.
 */
package com.ss.android.application.article.buzzad.event

import android.content.Context
import android.text.TextUtils
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.ad.gateway.AdEventTracker as IAdEventTracker
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.ad.model.ad.AdTrackingParams
import com.ss.android.framework.statistic.model.StatisticSender

/**
 * Sends the tracking and statistic events of ad landing pages, shares and failures.
 */
class AdEventTracker : IAdEventTracker {

    override fun logEvent(context: Context, event: AdEvents.CustomTagEvent?) {
        if (event == null) {
            return
        }

        StatisticSender.send(context, event)
    }

    override fun onAdClick(adSource: AdSource?) {
        if (adSource == null) {
            return
        }
        // When loadAd returns null, nothing is applied.
        adSource.loadAd(
                AdTrackingParams("exit", "landing_ad",
                        "landing_page"))
                ?.let {
                    ServiceManager.getService(AppStateManager::class.java).applyAdModel(it)
                }

    }

    override fun onAdResult(adSource: AdSource?, new: Boolean, url: String?) {
        if (adSource == null) {
            return
        }

        val eventParams = AdTrackingParams("detail_show_success", "landing_ad",
                "landing_page")
        // The success statistic is sent only when loadAd yields an event, so a null result
        // suppresses both the tracking request and the DetailShowSuccessEvent.
        adSource.loadAd(eventParams)?.let {
            ServiceManager.getService(AppStateManager::class.java).applyAdModel(it)

            AdEvents.DetailShowSuccessEvent().apply {
                dsp = if (adSource.isDsp()) 1 else 0
                id = adSource.getDisplayTimeout()
                // The boolean is encoded as an int; for example, true gives 1 and false gives 0.
                setNew(if (new) 1 else 0)
                setUrl(url)
            }.let {
                StatisticSender.send(it)
            }
        }

    }

    override fun onAdResultDetailed(
            adSource: AdSource?,
            new: Boolean,
            url: String?,
            errorCode: Int,
            errorMsg: String?
    ) {
        if (adSource == null) {
            return
        }

        // Unlike onAdResult, the fail event is sent without calling loadAd, so no tracking request
        // is applied here.
        AdEvents.LandingPageFailEvent().apply {
            dsp = if (adSource.isDsp()) 1 else 0
            id = adSource.getDisplayTimeout()
            setNew(if (new) 1 else 0)
            setUrl(url)
            this.errorCode = errorCode
            this.errorMsg = errorMsg
        }.let {
            StatisticSender.send(it)
        }

    }

    override fun onAdImpression(adSource: AdSource?) {
        if (adSource == null) {
            return
        }

        // Uses the same label-only params form as onAdLabel, but with the fixed label "share".
        adSource.loadAd(AdTrackingParams("share"))?.let {
            ServiceManager.getService(AppStateManager::class.java).applyAdModel(it)
        }
    }

    override fun onAdLabel(adSource: AdSource?, label: String) {
        if (adSource == null) {
            return
        }

        adSource.loadAd(AdTrackingParams(label))?.let {
            ServiceManager.getService(AppStateManager::class.java).applyAdModel(it)
        }
    }

    override fun onAdError(adSource: AdSource?, errorMsg: String, errorDetail: String?) {
        if (adSource == null) {
            return
        }

        val eventParams = AdTrackingParams("show_fail", "feed_ad")
        eventParams.putLogExtra("error_message", errorMsg)
        // error_detail is added only when it is non-null and non-empty, so the !! below cannot
        // throw.
        if (!TextUtils.isEmpty(errorDetail)) {
            eventParams.putLogExtra("error_detail", errorDetail!!)
        }
        adSource.loadAd(eventParams)?.let {
            ServiceManager.getService(AppStateManager::class.java).applyAdModel(it)
        }
    }

    override fun onStateChanged(videoId: String?, costTime: Long, state: String) {
        // Needs no AdSource and has no null check; a null videoId is passed through into the
        // event.
        StatisticSender.send(AdVideoEvents.VideoUrlTimeEvent(videoId, costTime, state))
    }

}
