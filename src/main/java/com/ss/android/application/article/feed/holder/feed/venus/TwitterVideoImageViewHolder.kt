/*
 * Shows a Twitter-style feed card whose body is a video view. The three child views are found
 * lazily in the item view. On each refresh they are bound to the current article after the base
 * refresh runs. The info view also gets the cell style, this holder and its cell index.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.view.twitter.TwitterBodyVideoView
import com.ss.android.application.article.feed.view.twitter.TwitterFeedHeadView
import com.ss.android.application.article.feed.view.twitter.TwitterFeedInfoView
import com.ss.android.article.mynews.br.R

class TwitterVideoImageViewHolder(
    parent: ViewGroup, private val listAdapter: ArticleListAdapter, context: Context,
    listContext: ArticleActionCallback, private val cellIndex: Int
) : BaseVenusViewHolder(parent, listAdapter, context, listContext, cellIndex) {

    private val mTwitterHeadView by lazy {
        viewHolder.itemView.findViewById<TwitterFeedHeadView>(R.id.twitter_header)
    }

    /**
     * Uses the same body id as the other Twitter holders, but here the view must be a
     * TwitterBodyVideoView. Both video layouts must provide it.
     */
    private val mTwitterBodyVideoView by lazy {
        viewHolder.itemView.findViewById<TwitterBodyVideoView>(R.id.twitter_body_view)
    }

    private val mTwitterFeedInfoView by lazy {
        viewHolder.itemView.findViewById<TwitterFeedInfoView>(R.id.twitter_feed_info_view)
    }

    override fun getLayoutId() = R.layout.twitter_viewholder_layout_video_image

    override fun getVideoLayoutId() = R.layout.twitter_viewholder_layout_video_image_with_delete

    override fun refresh() {
        super.refresh()
        mTwitterHeadView.bind(article)
        mTwitterBodyVideoView.bind(article)
        mTwitterFeedInfoView.bind(article, cellStyle)
        mTwitterFeedInfoView.bindHolder(this, cellIndex)
    }

}
