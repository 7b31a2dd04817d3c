package com.ss.android.framework.impression

import com.ss.android.framework.statistic.model.LegacyStatisticParams

/**
 * The impression of a topic shown in a topic explore list (impression type 30); the item's and
 * the list's params are merged in after construction.
 */
class ShareEventReporter : LegacyStatisticParams() {
    override fun getTagName(): String {
        return "topic_explore_impression"
    }
}
