/*
 * Loads notification pages over the network on an API thread and merges them into one
 * `NotificationList`. It feeds that list to the adapter and switches a status container between
 * empty, offline, error and hidden. Initial and refresh responses are cached for seven days and
 * replayed when `loadType` is 3. Two cursors, taken from the page times, drive refresh and
 * load-more requests. A follow-state listener patches matching users in place, and `refresh` posts
 * read receipts for items with status 2. `bindView` must run with a non-null container before any
 * load result arrives, and `release` removes the listener.
 */
package com.ss.android.application.article.notification.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient
import com.bytedance.i18n.business.subscribe.service.SubscribeService
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.featureflags.ApiResponse
import com.ss.android.application.app.settings.AppLocalSettings
import com.ss.android.application.article.notification.NotificationCallback
import com.ss.android.application.article.notification.NotificationList
import com.ss.android.application.article.notification.NotificationStatus
import com.ss.android.application.article.notification.SeverErrorException
import com.ss.android.application.subscribe.SubscribeListener
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.MessageIdsBody
import com.ss.android.i18n.cache.builder.CacheBuilder
import com.ss.android.i18n.cache.base.CacheStore
import com.ss.android.network.NetworkNotAvailableException
import com.ss.android.network.threadpool.ThreadPools2
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.Logger
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import java.util.concurrent.TimeUnit

class NotificationListPresenter(
  private val mContext: Context,
  private val mAdapter: NotificationListAdapter,
  callback: RetryCallback?
) {

  /**
   * Only the presenter can replace it; `release` clears it so retries stop.
   */
  var callback: RetryCallback? = callback
    private set

  private var notificationList: NotificationList? = null

  private var container: ViewGroup? = null

  private var statusImage: ImageView? = null
  private var statusText: TextView? = null

  private var placeholderView: View? = null

  /**
   * `minCursor` is sent on refresh and tracks the newest page time. `maxCursor` is sent on load
   * more and tracks the oldest.
   */
  private var minCursor: Long = 0
  private var maxCursor: Long = 0

  /**
   * Holds one entry under the key "notification", written by initial and refresh loads.
   */
  private val cache: CacheStore = CacheBuilder()
    .init(BaseApplication.getInstance(), "notification")
    .setExpireSeconds(TimeUnit.DAYS.toSeconds(7).toInt())
    .build()

  /**
   * Matching users are edited in place inside the current list; a full `notifyDataSetChanged`
   * follows only if at least one item matched.
   */
  private val followListener = object : SubscribeListener {
    override fun onSubscribeStateChanged(userId: Long, hasFollowed: Boolean) {
      val list = notificationList?.mNotifications

      list?.run {

        var hasChanged = false

        forEach {
          if (it.mUser != null && it.mUser!!.mUserId == userId) {
            it.mUser!!.mHasFollowed = hasFollowed
            hasChanged = true
          }
        }

        if (hasChanged) {
          mAdapter.notifyDataSetChanged()
        }
      }
    }

    // Clears the followed flag and stores the follow-back flag for every item from that user.
    override fun onSubscribeFlagChanged(userId: Long, follow_back: Boolean) {
      val list = notificationList?.mNotifications

      list?.run {

        var hasChanged = false

        forEach {
          if (it.mUser != null && it.mUser!!.mUserId == userId) {
            it.mUser!!.mHasFollowed = false
            it.mUser!!.mFollowBack = follow_back
            hasChanged = true
          }
        }

        if (hasChanged) {
          mAdapter.notifyDataSetChanged()
        }
      }
    }
  }

  init {
    // When offline, sets footer state 1 and skips the request; otherwise it resets to 0 and loads
    // the next page with `loadType` 2.
    mAdapter.setListener(object : NotificationAdapter {
      override fun onLoadMore() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
          mAdapter.setFooterState(1)
          return
        }
        mAdapter.setFooterState(0)
        loadNotifications(2)
      }
    })

    // Registered here, so `release` must be called to unregister it.
    ServiceManager.getService(SubscribeService::class.java).getManager().run { addListener(followListener) }
  }

  fun release() {
    ServiceManager.getService(SubscribeService::class.java).getManager().run { removeListener(followListener) }
    callback = null
  }

  fun bindView(container: ViewGroup?) {
    this.container = container

    // With a null container these stay null, and later status updates that dereference `container`
    // fail.
    this.statusImage = container?.findViewById(R.id.notification_status_image)
    this.statusText = container?.findViewById(R.id.notification_status_text)

    this.placeholderView = container?.findViewById(R.id.page_placeholder)
    // Tapping the placeholder asks the host to retry through `callback`.
    placeholderView?.run {
      setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          callback?.onRetry()
        }
      })
    }
  }

  /**
   * This does not reload anything: it only posts read receipts for the current list. The result is
   * ignored and errors are only logged.
   */
  fun refresh() {
    if (notificationList != null) {
      collectMsgIds().observeOn(ThreadPools2.getApiScheduler()).flatMap(MarkReadFunc).subscribe({ }, { e -> Logger.debug(tag, "markRead error: $e") })
    }
  }

  /**
   * Items are gathered on the IO scheduler, kept only if their status is 2, and capped at 300 ids
   * in one list.
   */
  private fun collectMsgIds(): Observable<List<Long>> {
    return Observable.from(notificationList!!.mNotifications)
        .subscribeOn(ThreadPools2.getIoScheduler())
        .filter(UnreadStatusFilter)
        .map(MsgIdMapper)
        .take(300)
        .toList()
  }

  // loadType: 0 initial, 1 refresh, 2 load more, 3 cache
  fun loadNotifications(loadType: Int, registryResultCallback: NotificationCallback? = null) {
    // The fetch runs on the API scheduler and results are delivered on the main thread.
    fetchNotifications(loadType)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : Subscriber<NotificationList>() {
        override fun onNext(notificationList: NotificationList) {
          onNotifications(notificationList)
        }

        override fun onCompleted() {
          registryResultCallback?.onSuccess()
        }

        override fun onError(e: Throwable) {
          // A failed initial load picks its status page from the exception type, and a failed load
          // more sets footer state 2. Refresh and cache failures only reach
          // `registryResultCallback`.
          when (loadType) {
            0 -> when (e) {
              is NetworkNotAvailableException -> {
                updateStatusView(NotificationStatus.NO_NETWORK)
              }
              is SeverErrorException -> {
                updateStatusView(NotificationStatus.SEVER_ERROR)
              }
              else -> {
                updateStatusView(NotificationStatus.NO_DATA)
              }
            }
            2 -> {
              mAdapter.setFooterState(2)
            }
          }

          registryResultCallback?.onError(e)
        }

        // The first result is always stored, whatever the type. After that, type 0 replaces the
        // list, types 1 and 2 merge with `false` and `true`, and type 3 leaves the existing list
        // unchanged. In every case the current list is then rebound.
        fun onNotifications(notificationList: NotificationList) {
          if (this@NotificationListPresenter.notificationList == null) {
            this@NotificationListPresenter.notificationList = notificationList
          } else {
            when (loadType) {
              0 -> this@NotificationListPresenter.notificationList = notificationList
              1 -> this@NotificationListPresenter.notificationList =
                  this@NotificationListPresenter.notificationList!!.merge(notificationList, false)
              2 -> this@NotificationListPresenter.notificationList =
                  this@NotificationListPresenter.notificationList!!.merge(notificationList, true)
            }
          }

          mAdapter.bindNotifications(this@NotificationListPresenter.notificationList)

          updateStatusView(if (this@NotificationListPresenter.notificationList!!.mNotifications.size == 0) NotificationStatus.NO_DATA else NotificationStatus.HAS_DATA)
        }
      })
  }

  private fun fetchNotifications(loadType: Int): Observable<NotificationList> {
    // The network check comes first, so even a cache load (type 3) fails with
    // `NetworkNotAvailableException` when offline.
    return Observable.create(Observable.OnSubscribe<NotificationList> { subscriber ->
      if (!NetworkUtils.isNetworkAvailable(mContext)) {
        subscriber.onError(NetworkNotAvailableException())
        return@OnSubscribe
      }

      mAdapter.setFooterState(0)

      val params = ArrayMap<String, Any>()

      // Type 1 sends `min_cursor` and type 2 sends `max_cursor`; types 0 and 3 send no cursor.
      when (loadType) {
        0 -> Logger.debug(tag, "loadType: initial")
        1 -> {
          params.put("min_cursor", minCursor)
          Logger.debug(tag, "loadType: refresh $minCursor")
        }
        2 -> {
          params.put("max_cursor", maxCursor)
          Logger.debug(tag, "loadType: load more $maxCursor")
        }
      }

      val response: String? = try {
        if (loadType == 3) {
          cache.get("notification") as String?
        } else {
          // The request carries the cursor params together with the JSON filter body from
          // `buildFilterParams`.
          val fetched: String? = ServiceManager.getService(NetClient::class.java).postParamsAndJson(params, buildFilterParams())
          // initial and refresh results are cached for later cache loads
          if (loadType == 1 || loadType == 0) {
            cache.put("notification", fetched)
          }
          fetched
        }
      } catch (e: Exception) {
        // The exception goes to `onError` and this emission ends without `onCompleted`.
        subscriber.onError(e)
        return@OnSubscribe
      }

      Logger.debug(tag, "doLoadNotifications: ${response!!}")

      val maybeNotifications: ApiResponse<NotificationList>? = GsonProvider.getGson().fromJson(response, object : TypeToken<ApiResponse<NotificationList>>() {}.type)

      // A response counts as valid only if it parses, its message is exactly "success" and its
      // data is present; anything else is reported as `SeverErrorException`.
      if (maybeNotifications == null || "success" != maybeNotifications.message || maybeNotifications.data == null) {
        subscriber.onError(SeverErrorException())
        if (maybeNotifications == null) {
          // A cache entry that does not parse is not reported; a network response that does not
          // parse is.
          if (loadType != 3) {
            ErrorReporter.logError(Exception("NotificationList error: $maybeNotifications $response"))
          }
        } else {
          ErrorReporter.logError(Exception("NotificationList error: " + maybeNotifications.message + " " + maybeNotifications.data))
        }
      } else {
        val notifications = maybeNotifications.data as NotificationList

        // Cursors are updated on the API thread before the page is emitted.
        updateCursor(notifications, loadType)

        subscriber.onNext(notifications)
      }

      subscriber.onCompleted()
    }).subscribeOn(ThreadPools2.getApiScheduler())
  }

  /**
   * `HAS_DATA` hides the container and the other handled states show it. A server error shows the
   * error page and the retry placeholder only while the adapter has no notifications.
   */
  private fun updateStatusView(status: NotificationStatus) {
    Logger.debug(tag, "updateNotificationStatus: $status")
    when (status) {
      NotificationStatus.HAS_DATA -> {
        container!!.visibility = View.GONE
      }
      NotificationStatus.NOT_FOUND -> {
        container!!.visibility = View.VISIBLE
      }
      NotificationStatus.NO_DATA -> {
        statusText?.setText(R.string.notification_status_empty)
        container!!.visibility = View.VISIBLE
      }
      NotificationStatus.NO_NETWORK -> {
        statusText?.setText(R.string.notification_status_no_network)
        container!!.visibility = View.VISIBLE
      }
      NotificationStatus.SEVER_ERROR -> {
        // no data, show error page
        if (mAdapter.hasNoNotifications()) {
          statusText?.setText(R.string.ss_error_network_error)
          container!!.visibility = View.VISIBLE
          placeholderView?.visibility = View.VISIBLE
        }
      }
      else -> {
      }
    }
  }

  /**
   * For example, an initial page with `mMinBehotTime` 100 and `mMaxBehotTime` 200 gives
   * `maxCursor` 100 and `minCursor` 200. A refresh then sends min_cursor 200 and a load more sends
   * max_cursor 100. A cache load (type 3) leaves both cursors unchanged.
   */
  private fun updateCursor(c: NotificationList, loadType: Int) {
    when (loadType) {
      0 -> {
        maxCursor = c.mMinBehotTime
        minCursor = c.mMaxBehotTime
      }
      1 -> minCursor = c.mMaxBehotTime
      2 -> maxCursor = c.mMinBehotTime
    }
    Logger.debug(tag, "update Cursor" + minCursor + " " + maxCursor)
  }

  interface RetryCallback {
    fun onRetry()
  }

  companion object {
    private val TAG = NotificationListPresenter::class.java.simpleName

    val tag: String
      get() = TAG

    // notification types the user switched off in settings are sent as filters
    fun buildFilterParams(): JsonObject {

      // With every setting on, `filters` stays an empty array. With comments and likes off it
      // becomes [32, 40], in the order checked below.
      val params = JsonObject()

      val filters = JsonArray()

      if (!AppLocalSettings.getInstance().showNotificationIncome.value) {
        filters.add(101)
      }

      if (!AppLocalSettings.getInstance().showNotificationComment.value) {
        filters.add(32)
      }

      if (!AppLocalSettings.getInstance().showNotificationLike.value) {
        filters.add(40)
      }

      if (!AppLocalSettings.getInstance().showNotificationViewCount.value) {
        filters.add(100)
      }

      if (!AppLocalSettings.getInstance().showNotificationInviteIncome.value) {
        filters.add(43)
      }

      params.add("filters", filters)
      return params
    }
  }

}

/**
 * Keeps only items whose `mStatus` is 2; `collectMsgIds` uses it to choose the ids to mark read.
 */
private object UnreadStatusFilter : Func1<NotificationList.NotificationItem, Boolean> {
  override fun call(t: NotificationList.NotificationItem): Boolean {
    return t.mStatus == 2L
  }
}

/**
 * Reduces each kept item to its message id for the read request.
 */
private object MsgIdMapper : Func1<NotificationList.NotificationItem, Long> {
  override fun call(t: NotificationList.NotificationItem): Long {
    return t.mMsgId
  }
}

/**
 * Used in `flatMap`, so the blocking request runs on the scheduler `refresh` observes on.
 */
private object MarkReadFunc : Func1<List<Long>, Observable<ApiResponse<*>>> {

  override fun call(ids: List<Long>): Observable<ApiResponse<*>> {
    return markRead(ids)
  }

  private fun markRead(ids: List<Long>): Observable<ApiResponse<*>> {
    for (i in ids.indices) {
      Logger.debug(NotificationListPresenter.tag, "postNotificationRead onNext: " + ids[i])
    }

    val body = MessageIdsBody(ids)
    var response: String? = null
    try {
      // The request body wraps every collected id in one call.
      response = ServiceManager.getService(NetClient::class.java).fetchByRequest(body)
    } catch (e: Exception) {
      // a failed request leaves the response null
    }

    // The parsed response, or whatever Gson returns for a null response, is emitted as one item
    // that `refresh` ignores.
    return Observable.just(GsonProvider.getGson().fromJson(response, ApiResponse::class.java))
  }
}
