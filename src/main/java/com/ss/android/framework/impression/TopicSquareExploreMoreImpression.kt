/*
 * Statistic event tagged topic_square_explore_more_impression, with category and name defaulting
 * to empty strings. ImpressionBatchUploader sends it for type 40 after merging in the payload
 * object.
 */
package com.ss.android.framework.impression

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class TopicSquareExploreMoreImpression constructor(
    @SerializedName("category")
    private var category : String?  = "",
    @SerializedName("name")
    private var name : String? = ""
) : StatisticEvent2() {
    override fun getTagName() : String {
        return "topic_square_explore_more_impression"
    }
}
