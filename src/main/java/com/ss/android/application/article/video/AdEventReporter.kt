/*
 * Adapts AdEventListener callbacks to static VastAdEventHelper calls, with one helper call per
 * callback and the arguments passed unchanged. The class holds no state and does no work of its
 * own, so behavior, threading and any network traffic all come from VastAdEventHelper.
 */
package com.ss.android.application.article.video

import com.ss.android.application.article.ad.AdEventListener
import com.ss.android.application.article.ad.model.ad.AdSource

/**
 * Forwards every ad callback to VastAdEventHelper's VAST reports (parse_vast, query_wrapper,
 * get_inline, load_failed, show_fail) and tracker requests. Null arguments are passed through, and
 * nothing is filtered here.
 */
class AdEventReporter : AdEventListener {
    /**
     * The tracker request gets both the plain and the encrypted url exactly as received, including
     * nulls.
     */
    override fun sendGetHttpRequest(url: String?, encryptedUrl: String?) {
        VastAdEventHelper.sendGetHttpRequest(url, encryptedUrl)
    }

    override fun onAdShown(adModel: AdSource?, templateType: Long) {
        VastAdEventHelper.sendParseVast(adModel, templateType)
    }

    override fun onAdDismissed(adModel: AdSource?, templateType: Long) {
        VastAdEventHelper.sendQueryWrapper(adModel, templateType)
    }

    override fun onAdProgress(adModel: AdSource?, lastPlayDuration: Int, templateType: Long) {
        VastAdEventHelper.sendGetInline(adModel, lastPlayDuration, templateType)
    }

    override fun onAdClicked(adModel: AdSource?, position: String?) {
        VastAdEventHelper.sendLoadFailed(adModel, position)
    }

    override fun onAdError(adModel: AdSource?, errorCode: String?, errorMessage: String?) {
        VastAdEventHelper.sendLoadFailedDetail(adModel, errorCode, errorMessage)
    }

    override fun onAdRedirect(adModel: AdSource?, position: String?) {
        VastAdEventHelper.sendShowFail(adModel, position)
    }

    override fun onAdTracked(adModel: AdSource?, event: String?, videoUrl: String?) {
        VastAdEventHelper.sendShowFailDetail(adModel, event, videoUrl)
    }
}
