/*
 * Contract for native profile features: a check on a nullable activity, follow recommendations as
 * an RxJava Observable, web-call handling with a Boolean result, and a MainPageCallback factory
 * that accepts null inputs.
 */
package com.bytedance.i18n.business.mainpage.service

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import com.ss.android.bean.nativeprofile.RecommendFollowModel
import com.ss.android.framework.statistic.helper.EventParamHelper
import rx.Observable

interface NativeProfileService {
    fun createCallback(context: Context?, helper: EventParamHelper?): MainPageCallback

    fun fetchRecommendFollow(followUserId: Long): Observable<RecommendFollowModel>

    fun handleWebCall(webView: WebView, key: String, callback: String, queryData: String): Boolean

    fun shouldShowNativeProfile(activity: Activity?): Boolean
}
