/*
 * Reports an ad load failure by asking the AdSource for an AdEvent built from "load_failed" feed
 * tracking params, with the error text as the error_message log extra. It then applies that event
 * through AppStateManager. A null model is ignored.
 */
package com.ss.android.application.article.buzzad.event

import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.ad.gateway.AdErrorReporter
import com.ss.android.application.article.ad.model.ad.AdEvent
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.ad.model.ad.AdTrackingParams

class AdLoadFailReporter : AdErrorReporter {

    /**
     * The event name is a parameter, but reportError only ever passes "load_failed".
     */
    private fun reportFailure(model: AdSource, errorMsg: String, event: String) {
        val eventParams = AdTrackingParams(event, "feed_ad")
        eventParams.putLogExtra("error_message", errorMsg)
        val adEvent: AdEvent = model.loadAd(eventParams)
        ServiceManager.getService(AppStateManager::class.java).applyAdModel(adEvent)
    }

    override fun reportError(model: AdSource?, error: String) {
        if (model != null) {
            reportFailure(model, error, "load_failed")
        }
    }

}
