/*
 * Implements DetailService by forwarding each detail-page hook: label, activity callback, open and
 * close go to the AdManager for the context, while show and mute tracking go to AdEventTracker.
 */
package com.ss.android.application.article.ad

import android.content.Context
import com.bytedance.i18n.business.topbuzzBase.service.ActivityCallback
import com.bytedance.i18n.business.topbuzzBase.service.DetailService
import com.ss.android.application.article.ad.event.AdEventTracker
import com.ss.android.application.article.ad.manager.AdManager
import com.ss.android.application.article.ad.model.ad.NativeAd
import com.ss.android.application.article.detail.DetailMarker

/**
 * Routes detail-page hooks to the AdManager instance obtained for the given context.
 */
class AdServiceImpl : DetailService {
    override fun getDetailLabel(context: Context, mode: String?): String {
        return AdManager.getInstance(context).buildAdParams(mode)
    }

    override fun getActivityCallback(context: Context): ActivityCallback {
        // The manager's nativeAdManager serves as the activity callback.
        return AdManager.getInstance(context).nativeAdManager
    }

    override fun onDetailOpened(context: Context) {
        AdManager.getInstance(context).initAds()
    }

    override fun updateDetail(context: Context, detailMarker: DetailMarker?) {
        // A marker that is not a NativeAd is passed on as null.
        AdEventTracker.trackShow(context, detailMarker as? NativeAd)
    }

    override fun setDetailVisible(context: Context, isVisible: Boolean) {
        AdEventTracker.trackMuteClick(context, isVisible)
    }

    override fun onDetailClosed(context: Context) {
        // Closing calls init, not initAds as opening does.
        AdManager.getInstance(context).init()
    }
}
