/*
 * Binds the footer and action behavior shared by these large-image feed cards through a single
 * FeedTagBinder per holder. bindFooter passes the card's root, the current article and the article
 * to the binder, and prepareAction runs the parent's preparation before asking that same binder to
 * dismiss the guide it bound.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.LargeImageFeedHolder
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.view.FeedTagBinder

abstract class BaseVenusViewHolder(
    parent: ViewGroup,
    listAdapter: ArticleListAdapter,
    context: Context,
    listCtx: ArticleActionCallback,
    position: Int
) : LargeImageFeedHolder(parent, listAdapter, context, listCtx, position) {

    private val feedViewHelper = FeedTagBinder()

    override fun bindFooter() {
        // The binder looks up its views in the card's root before the tag and the guide are bound.
        feedViewHelper.onViewClick(layoutRefs.container)
        feedViewHelper.onArticleClick(currentArticle)
        feedViewHelper.bindGuide(article)
    }

    override fun prepareAction() {
        super.prepareAction()
        feedViewHelper.dismissGuide(article)
    }

}
