/*
 * Shows a Twitter-style feed card with a large-image body, built on the shared Venus holder base.
 * The holder gives the base two layout ids. Each refresh binds the current article to a header
 * view, a large-image body view and an info view, all found in the item view. The info view also
 * gets the cell style, this holder and its cell index.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.view.twitter.TwitterBodyLargeView
import com.ss.android.application.article.feed.view.twitter.TwitterFeedHeadView
import com.ss.android.application.article.feed.view.twitter.TwitterFeedInfoView
import com.ss.android.article.mynews.br.R

class TwitterLargeImageViewHolder(
    parent: ViewGroup, private val listAdapter: ArticleListAdapter, context: Context,
    listContext: ArticleActionCallback, private val cellIndex: Int
) : BaseVenusViewHolder(parent, listAdapter, context, listContext, cellIndex) {

    /**
     * Found on first use in refresh and then cached, so the view tree is searched once per holder.
     * Both layout ids must hold a view with this id and type.
     */
    private val mTwitterHeadView by lazy {
        viewHolder.itemView.findViewById<TwitterFeedHeadView>(R.id.twitter_header)
    }

    private val mTwitterBodyLargeView by lazy {
        viewHolder.itemView.findViewById<TwitterBodyLargeView>(R.id.twitter_body_view)
    }

    private val mTwitterFeedInfoView by lazy {
        viewHolder.itemView.findViewById<TwitterFeedInfoView>(R.id.twitter_feed_info_view)
    }


    override fun getLayoutId() = R.layout.twitter_viewholder_layout_large_image

    override fun getVideoLayoutId() = R.layout.twitter_viewholder_layout_large_image_with_delete

    override fun refresh() {
        super.refresh()
        mTwitterHeadView.bind(article)
        mTwitterBodyLargeView.bind(article)
        mTwitterFeedInfoView.bind(article, cellStyle)
        mTwitterFeedInfoView.bindHolder(this, cellIndex)
    }

}
