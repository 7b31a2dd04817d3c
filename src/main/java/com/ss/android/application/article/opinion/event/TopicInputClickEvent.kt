/*
 * Statistics event for a tap on a topic in a search or recommendation list. It records the input
 * type plus the search id and query that produced the list. All three fields stay null unless
 * their setters are called.
 */
package com.ss.android.application.article.opinion.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

/**
 * when user clicks on a topic in search/recommend list
 */
class TopicInputClickEvent : StatisticEvent2() {
    override fun getTagName(): String {
        return "topic_input_click"
    }

    @SerializedName("input_type")
    private var inputType: String? = null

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

    fun setInputType(inputType: String?) {
        this.inputType = inputType
    }

    fun setSearchId(searchId: String?) {
        this.searchId = searchId
    }

    fun setQuery(query: String?) {
        this.query = query
    }

}
