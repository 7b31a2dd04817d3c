/*
 * Loads a paged notification list into LiveData for a lifecycle-bound screen, while subclasses
 * supply the params, item wrapping, footer items and status display. An integer type picks the
 * request: 1 and 2 fetch from cursor 0, 3 loads more from the stored cursor, and 4 reads the local
 * cache. Network results pass through onResponse and then handleResult. handleResult adds a footer
 * item, saves fresh data locally and sets a data status; failures post an error footer instead.
 * The first ON_RESUME triggers one initial load, from the network or from the cache.
 */
package com.ss.android.notification.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.ss.android.framework.AppContext
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.notification.model.NotificationResponse
import com.ss.android.notification.repository.NotificationRepository
import com.ss.android.notification.util.FooterState
import com.ss.android.notification.util.NotificationDataStatus
import com.ss.android.notification.util.NotificationFooterLoadType
import com.ss.android.notification.util.NotificationPlaceholders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class BaseNotificationPresenter<T>(
    private val repository: NotificationRepository,
    private val scope: CoroutineScope
) : LifecycleObserver {

    /**
     * Value sent as the "cursor" param for load-more (type 3) requests.
     */
    private var cursor: Long = 0

    private val items: MutableLiveData<List<T>> = MutableLiveData()

    private val footerLoadType: MutableLiveData<NotificationFooterLoadType> = MutableLiveData()

    private val footerState: MutableLiveData<FooterState> = MutableLiveData()

    /**
     * refresh() also clears this, so an explicit refresh before the first resume stops firstLoad
     * from loading again.
     */
    private var pendingFirstLoad: Boolean = true
    fun getFooterState(): MutableLiveData<FooterState> = footerState
    fun getItems(): MutableLiveData<List<T>> = items

    abstract fun buildParams(): HashMap<String, Any>
    abstract fun isFooterItem(item: T): Boolean
    abstract fun createFooterItem(state: FooterState): T
    abstract fun getCachedItems(): List<T>?
    abstract fun setStatus(status: NotificationDataStatus?)
    abstract fun wrapItems(items: List<Any>?): ArrayList<T>

    /**
     * Keeps at most one footer at the end of the list: [a, b, footer] becomes [a, b, newFooter],
     * and an empty list becomes [newFooter]. The result is posted, so it shows up asynchronously.
     */
    private fun appendFooterItem(status: Int) {
        val newList: ArrayList<T> = ArrayList()
        items.value?.let {
            newList.addAll(it)
        }
        val position = newList.size
        if (position > 0) {
            if (isFooterItem(newList[position - 1])) {
                newList.removeAt(position - 1)
            }
        }
        newList.add(createFooterItem(FooterState.of(status)))
        items.postValue(newList)
    }

    fun refresh() {
        dispatchRequest(1)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun firstLoad() {
        if (pendingFirstLoad) {
            if (NetworkUtils.isNetworkAvailable(AppContext.application)) {
                refresh()
            } else {
                // Without a network, the first load falls back to the locally saved notifications.
                dispatchRequest(4)
            }
            pendingFirstLoad = false
        }
    }

    abstract fun onResponse(response: NotificationResponse?, hostType: Int)

    private fun dispatchRequest(type: Int) {
        // setValue must run on the main thread, so dispatchRequest is meant to be called there.
        when (type) {
            1 -> {
                pendingFirstLoad = false
                footerState.setValue(FooterState.loading())
                performRequest(type, 0)
            }
            3 -> {
                footerLoadType.setValue(NotificationFooterLoadType.STATUS_LOADING)
                performRequest(type, cursor)
            }
            2 -> {
                footerState.setValue(FooterState.loading())
                performRequest(type, 0L)
            }
            4 -> {
                footerState.setValue(FooterState.loading())
                loadLocalData()
            }

        }
    }

    private fun loadLocalData() {
        scope.launch {
            val localList = repository.getLocalNotifications(buildParams())
            handleResult(localList, false, 4)
        }
    }

    private fun insertLocal(res: List<Any>?) {
        scope.launch {
            try {
                res?.let {
                    repository.saveLocalNotifications(it, buildParams())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun performRequest(type: Int, time: Long) {
        if (NetworkUtils.isNetworkAvailable(AppContext.application)) {
            scope.launch {
                try {
                    val param: HashMap<String, Any> = buildParams()
                    // Any "cursor" entry from buildParams is overwritten by the requested
                    // position.
                    param["cursor"] = time
                    val response = repository.requestNotifications(param)
                    val list: List<Any> = response.getNotifications() ?: listOf()
                    // Subclasses see the raw response before the wrapped list is posted.
                    onResponse(response, type)
                    handleResult(list, response.hasMore(), type)
                } catch (e: Exception) {
                    footerState.postValue(FooterState.idle())
                    // If a load-more request fails, its trailing footer is replaced by a
                    // server-error footer.
                    if (type == 3) {
                        footerLoadType.postValue(NotificationFooterLoadType.STATUS_LOADED)
                        appendFooterItem(NotificationPlaceholders.serverError())
                    }
                    // A null list, or one holding only footers, counts as empty here.
                    if (items.value.orEmpty().all { isFooterItem(it) }) {
                        appendFooterItem(NotificationPlaceholders.serverError())
                        setStatus(NotificationDataStatus.SEVER_ERROR)
                    }
                }
            }
        } else {
            // No request is made in this case, and the status is left unchanged; only a no-network
            // footer is appended.
            footerState.postValue(FooterState.idle())
            appendFooterItem(NotificationPlaceholders.noNetwork())
        }
    }

    private fun handleResult(res: List<Any>?, hasMore: Boolean, hostType: Int) {
        val items: ArrayList<T> = wrapItems(res)
        if (hasMore) {
            items.add(createFooterItem(FooterState.loading()))
        } else {
            items.add(createFooterItem(FooterState.idle()))
        }
        // For load-more, removeAt assumes that the current list is non-empty and ends in a footer.
        // For example, [a, b, footer] plus the page [c, footer'] becomes [a, b, c, footer'].
        if (hostType == 3) {
            footerLoadType.postValue(NotificationFooterLoadType.STATUS_LOADED)
            val copyItems: MutableList<T> = ArrayList()
            this.items.value?.let { copyItems.addAll(it) }
            copyItems.removeAt(copyItems.size - 1)
            copyItems.addAll(items)
            this.items.postValue(copyItems)
            updateStatus(copyItems.count { !isFooterItem(it) })
        } else {
            footerState.postValue(FooterState.idle())
            // Only network results are saved locally; cache reads (type 4) are not written back.
            if (hostType != 4) {
                insertLocal(res)
            }
            val cacheItems: List<T>? = getCachedItems()
            // Cached items are placed ahead of the new page.
            cacheItems?.let { items.addAll(0, it) }
            this.items.postValue(items)
            updateStatus(items.count { !isFooterItem(it) })
        }
    }

    /**
     * Counts only non-footer items. A count of 0 gives NO_NETWORK when offline and NO_DATA
     * otherwise, and any other count gives HAS_DATA.
     */
    private fun updateStatus(size: Int) {
        if (size == 0) {
            if (!NetworkUtils.isNetworkAvailable(AppContext.application)) {
                setStatus(NotificationDataStatus.NO_NETWORK)
            } else {
                setStatus(NotificationDataStatus.NO_DATA)
            }
        } else {
            setStatus(NotificationDataStatus.HAS_DATA)
        }
    }

}
