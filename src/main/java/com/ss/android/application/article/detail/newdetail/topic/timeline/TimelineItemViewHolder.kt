/*
 * Renders one timeline row made of a publish-time label, a vertical divider and an article body
 * that a ViewStub inflates lazily. layoutType is fixed for each holder and chooses both the body
 * layout and its holder, so the stub is inflated once and the included holder is created once and
 * then rebound on every bind. The included holder is given the whole row's itemView, not the
 * inflated body.
 */
package com.ss.android.application.article.detail.newdetail.topic.timeline

import android.os.Build
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.detail.newdetail.topic.adapter.BaseTopicAdapter
import com.ss.android.application.article.detail.newdetail.topic.adapter.BaseTopicViewHolder
import com.ss.android.application.article.detail.newdetail.topic.adapter.TopicNoImageViewHolder
import com.ss.android.application.article.detail.newdetail.topic.adapter.TopicRightImageViewHolder
import com.ss.android.article.mynews.br.R

class TimelineItemViewHolder(
    itemView: View,
    private val adapter: BaseTopicAdapter<FeedItem, BaseTopicViewHolder>,
    private val layoutType: Int
) : BaseTopicViewHolder(itemView) {
    private val timeText: TextView = itemView.findViewById(R.id.topic_timeline_time_indicator)
    private val divider: View = itemView.findViewById(R.id.topic_timeline_v_line)
    private val includedStub: ViewStub = itemView.findViewById(R.id.topic_timeline_included_layout)
    private lateinit var includedHolder: BaseTopicViewHolder
    private var includedView: View? = null

    override fun bind(cellRef: FeedItem, position: Int, hideDivider: Boolean) {
        // layout type 0 shows the article with a right image, any other type without image
        if (layoutType == 0) {
            includedStub.layoutResource = R.layout.topic_article_right_image_layout
        } else {
            includedStub.layoutResource = R.layout.topic_article_no_image_layout
        }

        // The stub is inflated only on the first bind and later binds reuse includedView, because
        // a ViewStub can be inflated only once and then leaves the hierarchy. This also means the
        // layoutResource set above matters only for that first bind.
        val view = includedView ?: includedStub.inflate().also { includedView = it }
        if (!::includedHolder.isInitialized) includedHolder = if (layoutType == 0) {
            TopicRightImageViewHolder(itemView, adapter)
        } else {
            TopicNoImageViewHolder(itemView, adapter)
        }
        includedHolder.bind(cellRef, position, hideDivider)
        // If the article or its publish time is null, the label is left empty.
        timeText.text = cellRef.article?.mPublishTime?.let { getFormatter().formatTime(it) }
        if (hideDivider) {
            divider.visibility = View.INVISIBLE
        } else {
            divider.visibility = View.VISIBLE
        }
        // This clears the inflated body's background. The background property setter maps to
        // View.setBackground, which exists only from API 16, and that is why the version check is
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.background = null
        }
    }
}
