/*
 * Implements SubscribeApi without holding any subscription data. Every query returns an empty or
 * negative answer, and every command returns at once without doing anything. getSource builds a
 * new default SubscribeSource on each call. getSourceMap and getSubscribedItems return new empty
 * mutable collections, so changes a caller makes to them are not seen by later calls. Listeners
 * passed to addListener are not stored, so they never receive callbacks.
 */
package com.ss.android.application.subscribe

import com.ss.android.application.article.subscribe.SubscribeGroup
import com.ss.android.application.subscribe.SubscribeApi.SubscribeCallback
import com.ss.android.application.subscribe.model.SubscribeForum

class SubscribeStore: SubscribeApi {
    /**
     * Returns a new default SubscribeSource for any id, including unknown ones. The result is
     * never null.
     */
    override fun getSource(sourceId: Long): SubscribeSource {
        return SubscribeSource()
    }

    override fun getSourceMap(): HashMap<Long, SubscribeSource> {
        return HashMap()
    }

    override fun getSubscribedItems(): MutableList<Any> {
        return mutableListOf()
    }

    override fun unsubscribeSource(sourceId: Long, fromAccount: Boolean) {
    }

    override fun setPendingSources(sources: List<*>?) {
    }

    override fun addListener(listener: SubscribeListener) {
    }

    override fun addSource(source: SubscribeSource) {
    }

    override fun setSubscriptionByName(name: String?, add: Boolean) {
    }

    override fun setSubscribedList(list: List<SubscribeGroup>) {
    }

    override fun refresh(forceRefresh: Boolean) {
    }

    /**
     * The callback is never invoked, whether toFollow is true or false.
     */
    override fun subscribeArticle(
        toFollow: Boolean,
        forum: SubscribeForum,
        callback: SubscribeCallback
    ) {
    }

    override fun subscribeArticleWithResult(
        toFollow: Boolean,
        forum: SubscribeForum?,
        callback: SubscribeCallback?,
        fromFeed: Boolean?
    ) {
    }

    override fun subscribeSource(
        toFollow: Boolean,
        source: SubscribeSource,
        callback: SubscribeCallback
    ) {
    }

    override fun isSubscribed(sourceId: Long): Boolean {
        return false
    }

    override fun markSubscriptionChanged(sourceId: Long, toFollow: Boolean) {
    }

    override fun onSubscribeUpdated(
        sourceId: Long,
        toFollow: Boolean,
        simpleOk: Boolean
    ) {
    }

    override fun removeListener(listener: SubscribeListener) {
    }

    /**
     * Reports no subscriptions: isSubscribed is false for every id and the count is always 0,
     * which matches the empty list from getSubscribedItems.
     */
    override fun getSubscribedCount(): Int {
        return 0
    }

    override fun unsubscribe(sourceId: Long) {
    }

    override fun notifySubscribeState(sourceId: Long, subscribed: Boolean) {
    }

    override fun isRefreshing(): Boolean {
        return false
    }

    override fun hasLegacySubscriptions(): Boolean {
        return false
    }

    override fun clearLegacySubscriptions() {
    }

    override fun isLoaded(): Boolean {
        return false
    }
}
