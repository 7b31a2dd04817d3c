/*
 * AdEventTracker whose every method has an empty body, so all ad events passed to it are dropped
 * without logging or side effects.
 */
package com.ss.android.application.article.ad.gateway.impl

import android.content.Context
import com.ss.android.application.article.ad.gateway.AdEventTracker
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.buzzad.event.AdEvents

class NoOpAdEventTracker : AdEventTracker {

    override fun onStateChanged(method: String?, type: Long, state: String) {
    }

    override fun onAdError(ad: AdSource?, errorMsg: String, eventTag: String?) {
    }

    override fun onAdResult(adSource: AdSource?, isSuccess: Boolean, eventTag: String?) {
    }

    /**
     * The detailed result's code and extra log text are discarded too.
     */
    override fun onAdResultDetailed(
        ad: AdSource?,
        isSuccess: Boolean,
        recordType: String?,
        code: Int,
        logExtra: String?
    ) {
    }

    override fun onAdClick(ad: AdSource?) {
    }


    override fun onAdImpression(ad: AdSource?) {
    }

    override fun onAdLabel(ad: AdSource?, label: String) {

    }

    /**
     * The Context and event are ignored, so a null event is harmless here.
     */
    override fun logEvent(context: Context, event: AdEvents.CustomTagEvent?) {

    }
}
