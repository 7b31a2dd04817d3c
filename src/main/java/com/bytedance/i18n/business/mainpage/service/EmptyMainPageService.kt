/*
 * No-op NativeProfileService: both checks return false, and the callback it returns ignores every
 * call.
 */
package com.bytedance.i18n.business.mainpage.service

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import com.ss.android.bean.nativeprofile.RecommendFollowModel
import com.ss.android.framework.statistic.helper.EventParamHelper
import rx.Observable

class EmptyMainPageService : NativeProfileService {
    override fun shouldShowNativeProfile(activity: Activity?): Boolean {
        return false
    }

    override fun handleWebCall(webview: WebView, key: String, callback: String, queryData: String): Boolean {
        return false
    }

    override fun fetchRecommendFollow(followUserId: Long): Observable<RecommendFollowModel> {
        // Observable.create with an empty body never emits, completes or errors, so subscribers
        // simply keep waiting.
        return Observable.create { }
    }

    override fun createCallback(context: Context?, helper: EventParamHelper?): MainPageCallback {
        return MainPageCallback.EmptyMainPageCallback()
    }
}
