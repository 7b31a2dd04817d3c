/*
 * Defines a topic list that hands out its RecyclerView adapter and accepts the topic modules to
 * show and a topic ID.
 */
package com.ss.android.topbuzz.topic.contract

import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicModule

interface TopicListView {

    fun getAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder>
    fun setItems(topicStories: List<TopicModule>)

    fun setTopicId(topicId: Long)

}
