/*
 * Loads a football league's info through FootballApi and shows it on the hashtag detail screen. A
 * coroutine tied to the activity's context job calls the API and parses the JSON on the API
 * dispatcher. It marks the result with forumReferType 4, then returns to the main thread to set
 * the info and follow state or show a network error. Cancellation is checked both after the
 * network call and before the UI update, and cancelLoading cancels the last launched job.
 */
package com.ss.android.application.app.opinions.hashtag.presenter

import android.app.Activity
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.featureflags.ApiResponse
import com.ss.android.application.app.football.service.FootballApi
import com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.contextJob
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LeagueHashtagPresenter(activity: HashtagDetailActivity, eventParamHelper: EventParamHelper)
  : HashtagPresenter(activity, eventParamHelper) {

  /**
   * Only the latest launch is kept, so an earlier load that is still running cannot be cancelled
   * through this field.
   */
  private var job: Job? = null

  override fun loadHashtagInfo(forumId: Long) {
    job = CoroutineScope((activity as Activity).contextJob
        .plus(ThreadPools.fastMainDispatcher)).launch {
      // The request key is "id" here, not the "forum_id" used by the generic detail presenter.
      val params = mapOf("id" to forumId)
      val info = withContext(ThreadPools.apiDispatcher) {
        try {
          val result = ServiceManager.getService(FootballApi::class.java).getFootballLeagueInfo(params)
          // If the load was cancelled while the request was in flight, parsing is skipped and null
          // is returned.
          if (!isActive) return@withContext null
          val response = GsonProvider.getGson().fromJson(result, object : TypeToken<ApiResponse<HashtagInfo>>() {}.type)
              as ApiResponse<HashtagInfo>
          if (response.isSuccess) {
            response.data
          } else {
            null
          }
        } catch (exception: Exception) {
          // The caught exception is not passed on. A new exception recording the current network
          // status is logged in its place.
          ErrorReporter.logError(Exception("Load hashtag info, but got no response " +
            "NetWork status is ${NetworkUtils.getNetworkStatus(activity.baseContext)}"))
          null
        }
      }
      // Tags league info with refer type 4 before the cancellation check. A null info is left
      // unchanged.
      info?.forumReferType = 4
      if (!isActive) return@launch
      if (info != null) {
        activity.setHashtagInfo(info)
        // A userSubscription of 1 means followed. Any other value shows the hashtag as not
        // followed.
        activity.updateFollowState(info.userSubscription == 1)
      } else {
        activity.setHashtagInfo(null)
        activity.updateFollowState(false)
        // A failed request, a non-success response and a null data field all end here.
        activity.showNetworkError()
      }
    }
  }

  override fun cancelLoading() {
    job?.cancel()
  }

}
