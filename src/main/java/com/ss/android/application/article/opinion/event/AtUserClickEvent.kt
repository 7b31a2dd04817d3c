/*
 * Statistics event for a tap on an @-mention search result. Callers fill the type, search id and
 * query through the setters. Each nullable field goes out under the JSON key named in its
 * SerializedName annotation.
 */
package com.ss.android.application.article.opinion.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

/**
 * event when click a search result item of @search
 */
class AtUserClickEvent : StatisticEvent2() {
    override fun getTagName(): String {
        return "at_user_click"
    }

    /**
     * Serialized under the same key as the event's tag name.
     */
    @SerializedName("at_user_click")
    private var atType: String? = null

    /**
     * search id
     */
    @SerializedName("search_id")
    private var searchId: String? = null

    /**
     * search query
     */
    @SerializedName("query")
    private var query: String? = null

    fun setAtType(atType: String?) {
        this.atType = atType
    }

    fun setSearchId(searchId: String?) {
        this.searchId = searchId
    }

    fun setQuery(query: String?) {
        this.query = query
    }
}
