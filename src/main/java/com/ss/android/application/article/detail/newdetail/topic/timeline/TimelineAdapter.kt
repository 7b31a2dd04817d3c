/*
 * Creates the timeline rows for a TopicAdapter. Both onCreateViewHolder and createHolder inflate
 * topic_timeline_item_layout and wrap it in a TimelineItemViewHolder that keeps this adapter and
 * the viewType, so the viewType later decides which article layout each row inflates.
 */
package com.ss.android.application.article.detail.newdetail.topic.timeline

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.detail.newdetail.topic.adapter.BaseTopicViewHolder
import com.ss.android.application.article.detail.newdetail.topic.adapter.TopicAdapter
import com.ss.android.article.mynews.br.R

class TimelineAdapter(context: Context) : TopicAdapter(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseTopicViewHolder {
        return createHolder(parent, viewType)
    }

    override fun createHolder(parent: ViewGroup, viewType: Int): BaseTopicViewHolder {
        return TimelineItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.topic_timeline_item_layout, parent, false),
            this, viewType)
    }
}
