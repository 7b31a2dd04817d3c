/*
 * Legacy statistic params sent under the tag comment_impression; ImpressionBatchUploader fills it
 * for type 20 entries.
 */
package com.ss.android.framework.impression

import com.ss.android.framework.statistic.model.LegacyStatisticParams

class CommentImpression : LegacyStatisticParams() {
    override fun getTagName(): String {
        return "comment_impression"
    }
}
