/*
 * An abstract impression helper for a given type; its item lookup override passes the call to the
 * superclass unchanged.
 */
package com.ss.android.buzz.impression

import com.bytedance.article.common.impression.ImpressionItem
import com.bytedance.article.common.impression.ImpressionTracker
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent

abstract class BuzzImpressionBase(type: Int) : ImpressionHelper(type) {
    override fun getImpressionByItem(item: ImpressionItem?): ImpressionTracker {
        return super.getImpressionByItem(item)
    }
}
