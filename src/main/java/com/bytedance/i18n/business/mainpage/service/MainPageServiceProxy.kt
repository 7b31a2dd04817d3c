/*
 * Singleton that forwards every NativeProfileService call, with its arguments unchanged, to the
 * implementation ServiceManager returns. Results come back exactly as the delegate gives them.
 */
package com.bytedance.i18n.business.mainpage.service

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.bean.nativeprofile.RecommendFollowModel
import com.ss.android.framework.statistic.helper.EventParamHelper
import rx.Observable

object MainPageServiceProxy : NativeProfileService {

    /**
     * Fetched once when the object initializes and then reused, so every call goes to the same
     * instance.
     */
    private val service = ServiceManager.getService(NativeProfileService::class.java)

    override fun shouldShowNativeProfile(activity: Activity?): Boolean {
        return service.shouldShowNativeProfile(activity)
    }

    override fun createCallback(context: Context?, helper: EventParamHelper?): MainPageCallback {
        return service.createCallback(context, helper)
    }

    override fun handleWebCall(webView: WebView, key: String, callback: String, queryData: String): Boolean {
        return service.handleWebCall(webView, key, callback, queryData)
    }

    override fun fetchRecommendFollow(followUserId: Long): Observable<RecommendFollowModel> {
        return service.fetchRecommendFollow(followUserId)
    }
}
