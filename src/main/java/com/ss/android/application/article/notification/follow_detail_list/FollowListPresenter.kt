/*
 * Loads the users behind one notification message from the network, page by page, and feeds them
 * to the adapter while showing an empty or no-network status panel when needed. loadPage
 * subscribes to loadFollowStatuses, which wraps doLoadNotifications: the request runs on the API
 * scheduler, its result is stored in or merged into notificationData, and it is converted to a
 * SocialPayload before being delivered on the main thread. notificationData and minBehotTime are
 * shared by these steps and by the subscription listener, and each load-more request sends the
 * cursor saved from the previous response. bindStatusViews should run before the first load, and
 * the listener registered in init stays registered until unsubscribe is called.
 */
package com.ss.android.application.article.notification.follow_detail_list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient
import com.bytedance.i18n.business.subscribe.service.SubscribeService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.featureflags.ApiResponse
import com.ss.android.application.article.notification.NotificationList
import com.ss.android.application.article.notification.NotificationStatus
import com.ss.android.application.article.notification.list.NotificationAdapter
import com.ss.android.application.social.SocialPayload
import com.ss.android.application.subscribe.SubscribeListener
import com.ss.android.article.mynews.br.R
import com.ss.android.network.NetworkNotAvailableException
import com.ss.android.network.threadpool.ThreadPools2
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.Logger
import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers

/**
 * Fetches the follow status and display the status on the UX so that [FollowListActivity]
 * and [FollowListFragment] are only responsible for rendering the views and events.
 */
class FollowListPresenter(
        private val mContext: Context,
        private var msgId: Long,
        private var msgType: Int,
        private val mAdapter: FollowListAdapter
) {
    /**
     * Holds the data accumulated across pages. It is null until the first successful page and is
     * the source for rebuilding the list after follow changes or failed page loads.
     */
    private var notificationData: NotificationList? = null
    private var maxBehotTime = 0L
    /**
     * This is sent as max_cursor on the next load-more request and is overwritten by every
     * successful refresh or load-more response.
     */
    private var minBehotTime = 0L
    /**
     * These stay null until bindStatusViews runs, and updateStatusView skips them while they are
     * null.
     */
    private var statusContainer: ViewGroup? = null
    private var statusImage: ImageView? = null
    private var statusText: TextView? = null

    /**
     * Copies follow changes reported by the subscribe manager into the cached notifications. Every
     * entry whose user id matches gets the new followed flag, and the adapter is rebuilt once, and
     * only if at least one entry matched.
     */
    private val subscribeListener = object : SubscribeListener {
        override fun onSubscribeStateChanged(userId: Long, followed: Boolean) {
            notificationData?.let {
                var shouldNotify = false

                it.mNotifications?.let { list ->
                    for (notification in list) {
                        notification.mUser?.let { user ->
                            if (user.mUserId == userId) {
                                user.mHasFollowed = followed

                                shouldNotify = true
                            }
                        }
                    }

                    if (shouldNotify) {
                        mAdapter.setFollowStatuses(notificationData!!.toSocialList())
                        mAdapter.notifyDataSetChanged()
                    }

                }

            }
        }

    }

    init {
        mAdapter.setLoadingListener(
                object : NotificationAdapter {
                    override fun onLoadMore() {
                        // The footer's bind calls this inside the list's layout, which must not
                        // change the list: the no-network footer is shown once that layout is done,
                        // and a loading footer is left as it is until the page's answer.
                        if (!NetworkUtils.isNetworkAvailable(mContext)) {
                            // Footer state 1 is set before the deferred rebuild because
                            // setFollowStatuses reads footerStatus when it appends the footer.
                            mAdapter.setFooterStatus(1)
                            AndroidSchedulers.mainThread().createWorker().schedule { mAdapter.setFollowStatuses(notificationData?.toSocialList()) }
                            return
                        }
                        // Otherwise the footer goes back to state 0 and the next page is requested
                        // with the saved cursor.
                        mAdapter.setFooterStatus(0)
                        loadPage(loadMoreMode)
                    }
                }
        )

        // Registering in init means every presenter must be paired with an unsubscribe call, or
        // the manager keeps this listener.
        ServiceManager.getService(SubscribeService::class.java).getManager().addListener(subscribeListener)

    }


    fun unsubscribe() {
        ServiceManager.getService(SubscribeService::class.java).getManager().removeListener(subscribeListener)
    }

    /**
     * Emits at most one NotificationList. When offline it fails with NetworkNotAvailableException,
     * and any exception from the request or parsing becomes an error. A null response, a message
     * other than "success", or missing data ends with onCompleted and no item, so the caller's
     * onNext never runs and the list stays as it was.
     */
    fun doLoadNotifications(msgId: Long, msgType: Int, loadType: Int): Observable<NotificationList> =
            Observable.create<NotificationList> { subscriber ->
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    subscriber!!.onError(NetworkNotAvailableException())
                    return@create
                }

                try {
                    val params = HashMap<String, Any>()
                    params["msg_id"] = msgId
                    params["msg_type"] = msgType
                    // Only a load-more request sends a cursor. A refresh sends just msg_id and
                    // msg_type.
                    if (loadType != refreshMode && loadType == loadMoreMode) {
                        params["max_cursor"] = minBehotTime
                    }
                    val body = ServiceManager.getService(NetClient::class.java)
                            .postParams(params)
                    // The TypeToken subclass preserves the generic ApiResponse<NotificationList>
                    // type, which Gson needs to fill the typed data field.
                    val apiResponse = GsonProvider.getGson().fromJson<ApiResponse<NotificationList>>(body, NotificationListTypeToken().type)
                    if (apiResponse != null) {
                        if ("success" == apiResponse.message && apiResponse.data != null) {
                            val notificationList = apiResponse.data
                            // Timestamps are saved before the list is emitted, so a load-more
                            // started from the next render already sees the new cursor.
                            updateTimestamps(notificationList!!, loadType)
                            subscriber!!.onNext(notificationList)
                        }

                    }

                    subscriber!!.onCompleted()
                } catch (e: Exception) {
                    subscriber!!.onError(e)
                }
            }
                    .subscribeOn(ThreadPools2.getApiScheduler())

    /**
     * The map step runs on the API scheduler thread, because loadPage applies observeOn only after
     * it, so notificationData is written off the main thread.
     */
    fun loadFollowStatuses(msgId: Long, msgType: Int, loadType: Int): Observable<SocialPayload> =
            doLoadNotifications(msgId, msgType, loadType)
                    .map { fetchedNotification ->
                        if (notificationData == null) {
                            notificationData = fetchedNotification
                        } else if (loadType == loadMoreMode) {
                            notificationData = notificationData!!.merge(fetchedNotification, true)
                        } else if (loadType == refreshMode) {
                            notificationData = fetchedNotification
                        }

                        notificationData!!.toSocialList()
                    }

    fun loadPage(loadType: Int) {
        loadFollowStatuses(msgId, msgType, loadType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<SocialPayload> {
                    override fun onNext(followStatuses: SocialPayload) {
                        // The footer is reset to 0 before the list is rebuilt, so a footer
                        // appended for a further page starts in that state.
                        mAdapter.setFooterStatus(0)
                        mAdapter.setFollowStatuses(followStatuses)
                        mAdapter.notifyDataSetChanged()

                        // The status panel is hidden when the page has items and shows the empty
                        // state when it has none.
                        this@FollowListPresenter.updateStatusView(if (followStatuses.items.size == 0)
                            NotificationStatus.NO_DATA
                        else
                            NotificationStatus.HAS_DATA
                        )
                    }

                    override fun onError(e: Throwable) {
                        // A failed load-more keeps the shown items and rebuilds the list with
                        // footer state 2. A failed refresh leaves the items alone and shows the
                        // no-network panel only for NetworkNotAvailableException, and the empty
                        // panel for any other error.
                        if (loadType == loadMoreMode) {
                            mAdapter.setFooterStatus(2)
                            mAdapter.setFollowStatuses(notificationData?.toSocialList())
                        } else if (loadType == refreshMode) {
                            if(e is NetworkNotAvailableException) {
                                this@FollowListPresenter.updateStatusView(NotificationStatus.NO_NETWORK)
                            }else {
                                this@FollowListPresenter.updateStatusView(NotificationStatus.NO_DATA)
                            }
                        }
                    }

                    override fun onCompleted() {

                    }

                })

    }

    fun bindStatusViews(v: ViewGroup) {
        statusContainer = v
        statusImage = v.findViewById(R.id.notification_status_image)
        statusText = v.findViewById(R.id.notification_status_text)
    }

    /**
     * A refresh stores both bounds, while load-more moves only the lower one. For example, a
     * refresh returning min 100 and max 200 stores both; a following page returning min 50 changes
     * only minBehotTime to 50, which becomes the next max_cursor.
     */
    private fun updateTimestamps(notification: NotificationList, loadType: Int) {
        if (loadType == REFRESH_MODE) {
            minBehotTime = notification.mMinBehotTime
            maxBehotTime = notification.mMaxBehotTime
        } else if (loadType == LOAD_MORE_MODE) {
            minBehotTime = notification.mMinBehotTime
        }
    }

    /**
     * HAS_DATA hides the panel, and NO_DATA and NO_NETWORK set both the image and the text.
     * NOT_FOUND changes only the image, and any other status leaves the panel as it is.
     */
    private fun updateStatusView(status: NotificationStatus) {
        Logger.d(TAG, "updateNotificationStatus: " + status)

        when (status) {
            NotificationStatus.HAS_DATA -> statusContainer?.visibility = View.GONE
            NotificationStatus.NO_DATA -> {
                statusContainer?.visibility = View.VISIBLE
                statusImage?.setImageResource(R.drawable.pic_no_notification_notification)
                statusText?.setText(R.string.notification_status_empty)
            }
            NotificationStatus.NO_NETWORK -> {
                statusContainer?.visibility = View.VISIBLE
                statusImage?.setImageResource(R.drawable.not_network_loading)
                statusText?.setText(R.string.notification_status_no_network)
            }
            NotificationStatus.NOT_FOUND -> {
                statusContainer?.visibility = View.VISIBLE
                statusImage?.setImageResource(R.drawable.loading_404)
            }
            else -> {
            }
        }
    }

    /**
     * The public getters expose the two mode values to callers such as the fragment. Any other
     * value loads without a cursor and saves no timestamps.
     */
    companion object {
        private val TAG = FollowListPresenter::class.java.simpleName
        private const val REFRESH_MODE = 0
        private const val LOAD_MORE_MODE = 1

        val refreshMode: Int
            get() = REFRESH_MODE

        val loadMoreMode: Int
            get() = LOAD_MORE_MODE
    }
}
