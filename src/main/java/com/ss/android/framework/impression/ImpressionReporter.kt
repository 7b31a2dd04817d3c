package com.ss.android.framework.impression

import android.text.TextUtils
import android.util.Log
import com.bytedance.article.common.impression.CommentAreaView
import com.bytedance.article.common.impression.ImpressionDisplayInfo
import com.bytedance.article.common.impression.ImpressionGroup
import com.bytedance.article.common.impression.ImpressionItem
import com.bytedance.article.common.impression.ImpressionTracker
import com.bytedance.article.common.impression.ImpressionVisibilityListener
import com.bytedance.common.utility.Logger
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent
import com.ss.android.buzz.impression.BuzzImpressionBase
import org.json.JSONArray
import java.lang.ref.WeakReference
import java.util.WeakHashMap

open class ImpressionReporter constructor(maxBufferSize: Int = Integer.MAX_VALUE) :
    BuzzImpressionBase(maxBufferSize) {

    /**
     * Unchecked cast: T must be StatisticEvent or a supertype, or the caller fails with
     * ClassCastException.
     */
    override fun <T : Any> createImpressionData(group : ImpressionGroup, array : JSONArray) : T {
        @Suppress("UNCHECKED_CAST")
        return buildStatisticModel(group, array) as T
    }

    /**
     * Subclasses override this to add fields; the base copies the list type, key name, extra and
     * the items.
     */
    protected open fun buildStatisticModel(group: ImpressionGroup, impressionItems: JSONArray): StatisticEvent {
        val event = StatisticEvent()
        event.retryCount = group.listType
        event.eventName = group.keyName
        // Keeps a missing extra as null instead of the text "null".
        event.sessionId = if (group.extra != null) group.extra.toString() else null
        event.payload = impressionItems
        return event
    }

    override fun bindImpression(
        group: ImpressionGroup,
        item: ImpressionItem,
        layout: CommentAreaView,
        displayInfo: ImpressionDisplayInfo?,
        visibilityListener: ImpressionVisibilityListener?,
        forceStartNewImpression: Boolean
    ) {
        // A missing impression id fails fast in debug builds, only warns otherwise, and binding
        // still goes ahead.
        if (TextUtils.isEmpty(item.impressionId)) {
            if (Logger.debug()) {
                throw IllegalArgumentException("Impression id not set:$item")
            } else {
                Log.w(TAG, "Impression id not set:$item")
            }
        }
        super.bindImpression(group, item, layout, displayInfo, visibilityListener, forceStartNewImpression)
    }

    /**
     * Trackers of the items watched for their visibility alone (an ad's viewability); no impression is
     * recorded for them. A tracker holds its item and its listener, so it is held weakly: the view it
     * is set on keeps it.
     */
    private val visibilityTrackers = WeakHashMap<ImpressionItem, WeakReference<ImpressionTracker>>()

    /** Tells [listener] each time [view] shows or hides [item]; the item keeps one tracker across calls while a view holds it. */
    protected fun registerVisibility(item: ImpressionItem, view: CommentAreaView, listener: ImpressionVisibilityListener) {
        val tracker = visibilityTrackers[item]?.get() ?: ImpressionTracker(item).also { visibilityTrackers[item] = WeakReference(it) }
        tracker.visibilityListener = listener
        view.setImpressionTracker(tracker)
    }

    /** The tracker of [item]: the one watching its visibility, else its impression tracker. */
    protected fun getState(item: ImpressionItem): ImpressionTracker = visibilityTrackers[item]?.get() ?: getImpressionByItem(item)

    /** Tells [listener] each time [view], which shows no item, shows or hides. */
    protected fun addVisibilityListener(view: CommentAreaView, listener: ImpressionVisibilityListener) {
        val tracker = ImpressionTracker(null)
        tracker.visibilityListener = listener
        view.setImpressionTracker(tracker)
    }

    private val TAG = ImpressionReporter::class.java.simpleName
}
