package com.ss.android.buzz.impression

import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent

/**
 * The impression group that pages hold (ImpressionService.getImpressionGroup), under the names
 * that pages call.
 */
abstract class ImpressionHelper(type: Int) : ImpressionManager<StatisticEvent>(type) {
    fun resumeImpression() = resume()

    fun pauseImpression() = pause()

    /** The impressions recorded so far, packed into events; they are handed over. */
    fun getImpressions(): List<StatisticEvent> = packImpressions()

    fun getImpressionData(): List<StatisticEvent> = packImpressions()

    /**
     * Watches the list's adapter: when its data set changes, the time counted so far is recorded
     * (flush), so rows that leave the list keep their time.
     */
    fun bindAdapter(adapter: RecyclerView.Adapter<*>) {
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                flush()
            }
        })
    }
}
