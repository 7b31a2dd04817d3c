/*
 * Shows a Twitter-style feed card with a text-only body. It mirrors the large-image holder and
 * differs only in its body view type and its two layout ids. On refresh, the article goes to the
 * header, body and info views once the base refresh has run. The info view also gets the cell
 * style, this holder and its cell index.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.view.twitter.TwitterBodyNoView
import com.ss.android.application.article.feed.view.twitter.TwitterFeedHeadView
import com.ss.android.application.article.feed.view.twitter.TwitterFeedInfoView
import com.ss.android.article.mynews.br.R

class TwitterNoImageViewHolder(
    parent: ViewGroup, private val listAdapter: ArticleListAdapter, context: Context,
    listContext: ArticleActionCallback, private val cellIndex: Int
) : BaseVenusViewHolder(parent, listAdapter, context, listContext, cellIndex) {


    private val mTwitterHeadView by lazy {
        viewHolder.itemView.findViewById<TwitterFeedHeadView>(R.id.twitter_header)
    }

    /**
     * Lazy lookups keep their first result, so each view is searched for once per holder. Both
     * layouts must use these ids with these view types.
     */
    private val mTwitterBodyNoImageView by lazy {
        viewHolder.itemView.findViewById<TwitterBodyNoView>(R.id.twitter_body_view)
    }

    private val mTwitterFeedInfoView by lazy {
        viewHolder.itemView.findViewById<TwitterFeedInfoView>(R.id.twitter_feed_info_view)
    }


    override fun refresh() {
        super.refresh()
        mTwitterHeadView.bind(article)
        mTwitterBodyNoImageView.bind(article)
        mTwitterFeedInfoView.bind(article, cellStyle)
        mTwitterFeedInfoView.bindHolder(this, cellIndex)
    }

    override fun getLayoutId() = R.layout.twitter_viewholder_layout_no_image

    override fun getVideoLayoutId() = R.layout.twitter_viewholder_layout_no_image_with_delete

}
