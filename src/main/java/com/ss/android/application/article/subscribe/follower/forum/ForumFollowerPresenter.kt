/*
 * Loads one page of a forum's follower profiles on the API dispatcher and appends it to the
 * inherited item list. The request carries the forum id, the inherited cursor and the page size. A
 * successful reply updates hasMore and cursor, so the next call asks for the following page. The
 * view hears onLoadStarted before the request and onLoadFinished after it, and callbacks run on
 * the main dispatcher.
 */
package com.ss.android.application.article.subscribe.follower.forum

import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.featureflags.ApiResponse
import com.ss.android.application.article.subscribe.SubscribeActionListener
import com.ss.android.application.article.subscribe.SubscribeModels
import com.ss.android.application.article.subscribe.follower.FollowerListPresenter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class ForumFollowerPresenter(context: Context, eventParamHelper: EventParamHelper?,
    presenter: SubscribeActionListener) : FollowerListPresenter(context, eventParamHelper, presenter) {
  override fun loadFollowing(forumId: Long, callback: FollowerLoadCallback?) {
    // Once hasMore() reports false, the call returns without touching the view or invoking the
    // callback.
    if(!hasMore()) return
    view?.onLoadStarted()
    CoroutineScope(ThreadPools.getApiDispatcher()).launch {
      try {
        supervisorScope<Unit> {
          val params = HashMap<String, Any>()
          params["forum_id"] = forumId
          params["cursor"] = cursor
          params["count"] = pageSize
          val netClient = ServiceManager.getServiceOrNull(NetClient::class.java)
          val response = netClient?.sendParams(params)
          val subscribeResponse = GsonProvider.get().fromJson(
            response,
            object : TypeToken<ApiResponse<SubscribeModels.ProfileListResponse>>() {}.type
          )
              as ApiResponse<SubscribeModels.ProfileListResponse>?
          val data = subscribeResponse?.data
          // A reply counts only when it parsed, its message equals "success" and it carries data;
          // otherwise the cursor and paging state stay unchanged.
          val success = if (subscribeResponse == null || subscribeResponse.message != "success"
              || data == null
          ) {
            false
          } else {
            hasMore = data.hasMore
            cursor = data.cursor
            // Only a non-null list returned by mergeItems is appended to items.
            mergeItems(
              items,
              convertProfiles(data.data)
            )?.let {
              items.addAll(it)
            }
            true
          }
          withContext(ThreadPools.getFastMainDispatcher()) {
            // A rejected reply passes null to onLoaded instead of calling onError, which is
            // reserved for thrown exceptions.
            val l = if (success) items else null
            callback?.onLoaded(l)
          }
        }
      } catch (e: Exception) {
        withContext(ThreadPools.getFastMainDispatcher()) {
          callback?.onError(e)
        }
      } finally {
        // Runs after success, rejection or exception, so the view's loading state is closed in
        // each case.
        withContext(ThreadPools.getFastMainDispatcher()) {
          view?.onLoadFinished()
        }
      }
    }
  }

}
