/*
 * Loads a hashtag's details for the detail screen and pushes the result into the activity. A
 * coroutine is started in a scope built from the activity's context job and the main dispatcher.
 * Encoding the request and parsing the JSON into ApiResponse<HashtagInfo> run on the API
 * dispatcher. The result then returns to the main thread, where it sets the hashtag info and
 * follow state, or shows a network error. cancelLoading stops the load that was started last.
 */
package com.ss.android.application.app.opinions.hashtag.presenter

import android.app.Activity
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.featureflags.ApiResponse
import com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo
import com.ss.android.framework.retrofit.QueryMapEncoder
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.contextJob
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HashtagDetailPresenter(activity: HashtagDetailActivity, eventParamHelper: EventParamHelper)
  : HashtagPresenter(activity, eventParamHelper) {

  /**
   * Holds only the most recent launch. A second loadHashtagInfo call replaces this reference
   * without cancelling the earlier job.
   */
  private var job: Job? = null

  override fun loadHashtagInfo(forumId: Long) {
    // Because the scope includes the activity's contextJob, cancelling that job also cancels this
    // load. The main dispatcher makes the UI calls below run on the main thread.
    job = CoroutineScope((activity as Activity).contextJob
        .plus(ThreadPools.fastMainDispatcher)).launch {
      val params = mapOf("forum_id" to forumId)
      val map = withContext(ThreadPools.apiDispatcher) {
        try {
          val encoder = ServiceManager.getService(QueryMapEncoder::class.java)
          val result = encoder.encodeQueryMap(params)

          // The anonymous TypeToken subclass keeps the generic type ApiResponse<HashtagInfo> so
          // Gson can build the nested data object.
          val response = GsonProvider.getGson().fromJson(result, object : TypeToken<ApiResponse<HashtagInfo>>() {}.type)
              as ApiResponse<HashtagInfo>
          if (response.isSuccess) {
            response.data
          } else {
            null
          }
        } catch (exception: Exception) {
          // A thrown exception is reported and becomes null, so it follows the same error path as
          // a non-success response.
          ThrowableReporter.reportSafely(exception)
          null
        }
      }
      // Once cancelled, the activity is left untouched.
      if (!isActive) return@launch
      map?.let {
        activity.setHashtagInfo(it)
        // The hashtag shows as followed only when userSubscription is exactly 1.
        activity.updateFollowState(it.userSubscription == 1)
      } ?: run {
        activity.setHashtagInfo(null)
        activity.updateFollowState(false)
        activity.showNetworkError()
      }
    }
  }

  override fun cancelLoading() {
    job?.cancel()
  }

}
