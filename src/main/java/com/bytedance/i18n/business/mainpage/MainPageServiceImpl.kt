/*
 * Implements NativeProfileService by passing each call to a helper. ProfileStateHelper answers the
 * profile check, RecommendFollowCard handles follow recommendations and web calls, and a new
 * LocationGuideHelper serves as the callback. The class holds no state of its own.
 */
package com.bytedance.i18n.business.mainpage

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import com.bytedance.i18n.business.mainpage.service.MainPageCallback
import com.bytedance.i18n.business.mainpage.service.NativeProfileService
import com.ss.android.application.app.nativeprofile.ProfileStateHelper
import com.ss.android.application.app.nativeprofile.RecommendFollowCard
import com.ss.android.application.location.LocationGuideHelper
import com.ss.android.bean.nativeprofile.RecommendFollowModel
import com.ss.android.framework.statistic.helper.EventParamHelper
import rx.Observable

class MainPageServiceImpl : NativeProfileService {
    override fun shouldShowNativeProfile(activity: Activity?): Boolean {
        return ProfileStateHelper.isProfileTabSelected(activity)
    }

    /**
     * follow_user_id is passed on unchanged, and the Observable comes straight from
     * RecommendFollowCard.
     */
    override fun fetchRecommendFollow(follow_user_id: Long): Observable<RecommendFollowModel> {
        return RecommendFollowCard.fetchRecommendFollow(follow_user_id)
    }

    /**
     * The helper expects queryData before key and callback, so the arguments are reordered here;
     * keeping the interface order would pass the wrong strings.
     */
    override fun handleWebCall(webview: WebView, key: String, callback: String, queryData: String): Boolean {
        return RecommendFollowCard.handleJsBridgeCall(webview, queryData, key, callback)
    }

    /**
     * Builds a new LocationGuideHelper on each call and passes context and helper through even
     * when they are null.
     */
    override fun createCallback(context: Context?, helper: EventParamHelper?): MainPageCallback {
        return LocationGuideHelper(context, helper)
    }
}
