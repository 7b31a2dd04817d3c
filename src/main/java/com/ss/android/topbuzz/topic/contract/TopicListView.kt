package com.ss.android.topbuzz.topic.contract

import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicModule

interface TopicListView {

    val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
    /**
     * Accepts a null list.
     */
    fun setItems(topicStories: List<TopicModule>?)

    fun setTopicId(topicId: Long)

}
