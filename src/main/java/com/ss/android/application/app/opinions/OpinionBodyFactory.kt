/*
 * Chooses which opinion body view to build for a feed item from its numeric list style, and holds
 * small helpers that the feed views use. Original posts map directly from style to an image
 * layout. Reposts first pass a fixed series of checks on the article: topic id, KOL flag, reposted
 * forum or reposted article style, and a deleted target. Only then is the image mapping applied.
 * The repost path can also store a forum bean on the article as a side effect. The other helpers
 * report a photo viewer click, and show a view that opens the item's detail when clicked or hide
 * it.
 */
package com.ss.android.application.app.opinions

import android.content.Context
import android.view.View
import com.ss.android.application.app.opinions.feed.view.AbsOpinionBodyView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyDoubleImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyFourImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyLargeImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyNoImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostArticleView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostDeletedView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostDoubleImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostForumView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostFourImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostLargeImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostNoImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostTripleImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyTripleImageView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.isKOL
import com.ss.android.application.article.feed.helper.getLargeImageInfo
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.opinion.event.PhotoViewerClickEvent
import com.ss.android.application.article.opinion.ugc.OpinionForumBean
import com.ss.android.framework.statistic.model.StatisticSender

object OpinionBodyFactory {

    /**
     * Styles 48, 52 and 53 share the large-image view. Any other style, 47 included, falls back to
     * the no-image view, so every input gets a view.
     */
    fun createBodyView(type: Int, ctx: Context): AbsOpinionBodyView {
        val view = when (type) {
            47 -> OpinionBodyNoImageView(ctx)
            48, 52, 53 -> OpinionBodyLargeImageView(ctx)
            49 -> OpinionBodyDoubleImageView(ctx)
            50 -> OpinionBodyTripleImageView(ctx)
            51 -> OpinionBodyFourImageView(ctx)

            else -> OpinionBodyNoImageView(ctx)
        }

        return view
    }

    fun createRepostBodyView(ctx: Context, feedItem: FeedItem?): AbsOpinionBodyView {

        // A null item, or an item with no article, gets the no-image repost view before any other
        // check runs.
        val article = feedItem?.article ?: return OpinionBodyRepostNoImageView(ctx)

        // A positive topic id overrides every later check. It builds a forum bean, not marked
        // deleted, from the article's own ids and title, and writes it onto the passed article
        // each time this runs.
        if (article.mToRepostTopicId > 0L) {
            article.mRepostForum = OpinionForumBean(
                article.mToRepostTopicId,
                article.mGroupId,
                article.mTitle,
                false).apply {
                background = article.getLargeImageInfo()
                imprId = article.mImprId
            }
            return OpinionBodyRepostForumView(ctx)
        }

        // Every article that is not KOL gets the article repost view, whatever its list style.
        if (!article.isKOL()) {
            return OpinionBodyRepostArticleView(ctx)
        }

        if (article.mListStyle == Article.LIST_STYLE_REPOSTED_FORUM) {
            // A missing forum bean counts as not deleted.
            val deleted = article.mRepostForum?.deleted ?: false
            return if (deleted) OpinionBodyRepostDeletedView(ctx) else OpinionBodyRepostForumView(ctx)
        }

        if (article.mListStyle == Article.LIST_STYLE_REPOSTED_ARTICLE) {
            val deleted = article.mRepostArticle?.isDeletedOrBlocked() ?: false
            return if (deleted) OpinionBodyRepostDeletedView(ctx) else OpinionBodyRepostArticleView(ctx)
        }

        // For all remaining styles, a deleted or blocked target article takes priority over the
        // image layout.
        val deleted = article.mRepostArticle?.isDeletedOrBlocked() ?: false
        if (deleted) {
            return OpinionBodyRepostDeletedView(ctx)
        }

        return when (article.mListStyle) {

            47  -> OpinionBodyRepostNoImageView(ctx)
            48, 52, 53  -> OpinionBodyRepostLargeImageView(ctx)
            49 -> OpinionBodyRepostDoubleImageView(ctx)
            50 -> OpinionBodyRepostTripleImageView(ctx)
            51 -> OpinionBodyRepostFourImageView(ctx)

            // Style 54 defers to the reposted article's own style. For example, a target with
            // style 49 gets the double-image repost view, a target with 55 gets the article view,
            // and a null target gets no image.
            54 -> {
                when (article.mRepostArticle?.mListStyle) {
                    47 -> OpinionBodyRepostNoImageView(ctx)
                    48, 52, 53 -> OpinionBodyRepostLargeImageView(ctx)
                    49 -> OpinionBodyRepostDoubleImageView(ctx)
                    50 -> OpinionBodyRepostTripleImageView(ctx)
                    51 -> OpinionBodyRepostFourImageView(ctx)
                    55 -> OpinionBodyRepostArticleView(ctx)
                    else -> OpinionBodyRepostNoImageView(ctx)
                }
            }

            else -> OpinionBodyRepostNoImageView(ctx)
        }
    }

    /**
     * Builds one click event and sends it at once. The entry source is stored as the image
     * position.
     */
    fun sendStatistic(imageIndex: Int, enterFrom: String, imageCount: Int) {
        val event = PhotoViewerClickEvent().apply {
            setImageIndex(imageIndex)
            setImagePosition(enterFrom)
            setImageCount(imageCount)
        }

        StatisticSender.send(event)
    }

    /**
     * Keeps the callback, item and root view so that each click opens that item's detail, with
     * null as the last argument.
     */
    private class CellClickListener(private val listCtx: ArticleActionCallback,
                                    private val cellRef: FeedItem,
                                    private val rootView: View) : View.OnClickListener {

        override fun onClick(v: View) { listCtx.openDetail(cellRef, rootView, null) }
    }

    /**
     * A null view is allowed, and every call on it is then skipped. Disabling only hides the view,
     * so a listener set by an earlier enabled call stays attached.
     */
    fun bindCellClick(enabled: Boolean,
                      view: View?,
                      rootView: View,
                      listCtx: ArticleActionCallback,
                      cellRef: FeedItem
    ) {
        if (enabled) {
            view?.visibility = View.VISIBLE
            view?.setOnClickListener(CellClickListener(listCtx, cellRef, rootView))
        } else {
            view?.visibility = View.GONE
        }
    }
}
