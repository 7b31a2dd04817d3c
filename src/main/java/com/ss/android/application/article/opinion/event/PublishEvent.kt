/*
 * Abstract base for publish-flow statistics events. Subclasses supply the tag name and their own
 * extra fields. This class holds the click source, content type, content and location flag, each
 * serialized under its annotation key. A companion helper turns numeric categories into text
 * labels.
 */
package com.ss.android.application.article.opinion.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

/**
 * A base publish event to keep all the basic information for publish process
 */
abstract class PublishEvent : StatisticEvent2() {
    @SerializedName("click_by")
    private var clickBy: String? = null

    @SerializedName("content_type")
    private var contentType: String? = null

    @SerializedName("publish_content")
    private var publishContent: String? = null

    /**
     * 带不带位置
     * 1 带位置
     * 0 不带位置
     */
    @SerializedName("with_location")
    private var withLocation: Int? = null

    companion object {
        /**
         * Maps category codes 3 to 7 to fixed labels, so 5 gives "buy_sale"; any other value, such
         * as 2 or 8, yields "other".
         */
        fun getCategoryLabel(category: Int): String {
            return when (category) {
                3 -> "lost_found" //失物招领
                4 -> "job_service" //求职招聘
                5 -> "buy_sale" //二手交易
                6 -> "crime_safety" //治安安全
                7 -> "real_estate" //房地产
                else -> "other" //其他
            }
        }
    }

    fun setClickBy(clickBy: String?) {
        this.clickBy = clickBy
    }

    fun getContentType(): String? {
        return contentType
    }

    fun setContentType(contentType: String?) {
        this.contentType = contentType
    }

    fun setPublishContent(publishContent: String?) {
        this.publishContent = publishContent
    }

    fun setWithLocation(withLocation: Int?) {
        this.withLocation = withLocation
    }
}
