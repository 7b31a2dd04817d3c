/*
 * Provides one object that satisfies BuzzImpressionBase, ImpressionContainer, ImpressionSender and
 * ImpressionRepository together, so NoopImpressionService can hand it out for any role. Manager
 * lookups return fresh NoopImpressionListener instances, and queries report empty lists, false or
 * an empty key. Write and lifecycle calls return without effect. Both event-building paths refuse
 * the request, one by throwing and one through a failing Observable.
 */
package com.bytedance.i18n.android.impression.service.noop

import android.content.Context
import android.view.View
import com.bytedance.article.common.impression.ImpressionGroup
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent
import com.ss.android.buzz.impression.BuzzImpressionBase
import com.ss.android.framework.impression.ImpressionContainer
import com.ss.android.framework.impression.ImpressionManager
import com.ss.android.framework.impression.ImpressionManager2
import com.ss.android.framework.impression.ImpressionRepository
import com.ss.android.framework.impression.ImpressionSender
import com.ss.android.framework.impression.ImpressionStatisticsReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONArray
import rx.Observable

class NoopImpressionTracker(index: Int) : BuzzImpressionBase(index), ImpressionContainer, ImpressionSender, ImpressionRepository {

    /**
     * A new listener per call means no manager state is shared between callers or between calls.
     */
    private fun createNoopListener(): ImpressionManager {
        return NoopImpressionListener()
    }

    override fun getImpressionManager(): ImpressionManager {
        return createNoopListener()
    }

    override fun createImpressionManager(context: Context, index: Int, keyName: String, helper: EventParamHelper?): ImpressionManager {
        return createNoopListener()
    }

    /**
     * Like createImpressionManager, nothing is cached, so obtaining twice gives two distinct
     * listeners.
     */
    override fun obtainImpressionManager(context: Context, index: Int, keyName: String, helper: EventParamHelper?): ImpressionManager {
        return createNoopListener()
    }

    /**
     * Returns an empty list for any time, id and count, so a caller paging through stored events
     * stops at once.
     */
    override fun loadEvents(minCreateTime: Long, currentId: String, count: Int): List<StatisticEvent> {
        return mutableListOf()
    }

    override fun toJsonArray(list: List<StatisticEvent>): JSONArray {
        return JSONArray()
    }

    override fun ensureItems(start: Int, end: Int, recyclerView: View?) {
    }

    override fun onPageChanged(page: Int) {
    }

    override fun sendBatch(context: Context?, item: List<StatisticEvent>?, paramHelper: EventParamHelper?) {
    }

    override fun persist(mgr: ImpressionManager, id: String) {
    }

    override fun deleteEvents(maxCreateTime: Long) {
    }

    override fun reportStatistics(reporter: ImpressionStatisticsReporter) {
    }

    /**
     * False for every position, and isImpressionEnabled is false too, so callers that check these
     * treat nothing as impressed.
     */
    override fun isPositionImpressed(position: Int, holder: ImpressionManager2?): Boolean {
        return false
    }

    override fun getImpressionKey(): String {
        return ""
    }

    override fun isImpressionEnabled(): Boolean {
        return false
    }

    override fun onVisible() {
    }

    override fun onInvisible() {
    }

    override fun getItems(): List<ImpressionManager2> {
        return mutableListOf()
    }

    /**
     * No event is built for any group: like observeEvents, the stub refuses the action.
     */
    override fun <R : Any> createImpressionData(group: ImpressionGroup, array: JSONArray): R {
        throw UnsupportedOperationException("can not support this action in noop stub!")
    }

    override fun observeEvents(minCreateTime: Long): Observable<JSONArray> {
        // Subscribers get onError with IllegalAccessException and no items; under RxJava 1, a
        // subscribe without an error handler raises OnErrorNotImplementedException.
        return Observable.create(NoopOnSubscribe)
    }
}
