package com.ss.android.application.article.video

import com.ss.android.application.article.ad.AdEventListener
import com.ss.android.application.article.ad.model.ad.AdSource

/**
 * Forwards every ad callback to VastAdTracker unchanged. Null arguments are passed through, and
 * nothing is filtered here.
 */
class AdEventReporter : AdEventListener {
    override fun sendGetHttpRequest(url: String?, encryptedUrl: String?) {
        // Both the plain and the encrypted url are passed on as given.
        VastAdTracker.sendAdEvent(url, encryptedUrl)
    }

    override fun onAdShown(adModel: AdSource?, templateType: Long) {
        VastAdTracker.onAdShown(adModel, templateType)
    }

    override fun onAdDismissed(adModel: AdSource?, templateType: Long) {
        VastAdTracker.onAdDismissed(adModel, templateType)
    }

    override fun onAdProgress(adModel: AdSource?, lastPlayDuration: Int, templateType: Long) {
        VastAdTracker.onAdProgress(adModel, lastPlayDuration, templateType)
    }

    override fun onAdClicked(adModel: AdSource?, position: String?) {
        VastAdTracker.onAdClicked(adModel, position)
    }

    override fun onAdError(adModel: AdSource?, errorCode: String?, errorMessage: String?) {
        VastAdTracker.onAdError(adModel, errorCode, errorMessage)
    }

    override fun onAdRedirect(adModel: AdSource?, position: String?) {
        VastAdTracker.onAdRedirect(adModel, position)
    }

    override fun onAdTracked(adModel: AdSource?, event: String?, videoUrl: String?) {
        VastAdTracker.onAdTracked(adModel, event, videoUrl)
    }
}
