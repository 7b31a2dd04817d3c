/*
 * Legacy statistic parameters whose tag name is always the fixed string "topic_impression".
 */
package com.ss.android.framework.impression

import com.ss.android.framework.statistic.model.LegacyStatisticParams

class TopicImpressionParams : LegacyStatisticParams() {
    override fun getTagName(): String {
        return "topic_impression"
    }
}
