/*
 * Shows an opinion's text body with no images and, when link previews exist, a link preview card
 * below it. The base class inflates layoutId and calls inflateViews, which looks up the views this
 * class needs. Both bind entry points first run the base binding and then bindLinkView.
 * bindLinkView fills the title and header and shows or hides the preview card. The title, header
 * and previews all prefer the reposted article's data when the item is a repost.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.card.FeedVideoCard
import com.ss.android.application.article.view.DoubleTapHandler
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.utils.ViewUtils

/**
 * Opinion body layout without images, with an optional link preview.
 */
class OpinionBodyNoImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AbsOpinionBodyView(context, attrs, defStyle) {

    /**
     * Preview card, found in inflateViews and shown or hidden again on every bind.
     */
    private lateinit var linkView: OpinionBodyLinkView

    override lateinit var mTitle: View

    override val layoutId: Int
        get() = R.layout.opinion_content_body_layout_no_image

    override fun inflateViews() {
        super.inflateViews()
        mTitle = findViewById(R.id.opinion_content_body_layout_no_image_kol_title)
        mRepostedRootAuthorSourceName =
                findViewById(R.id.opinion_repost_source_name)
        mRepostedRootAuthorSourceAvatar =
                findViewById(R.id.opinion_repost_source_avatar)
        mRepostedRootAuthorGroup =
                findViewById(R.id.opinion_repost_source_group)
        linkView =
                findViewById(R.id.opinion_link_view)
    }

    private fun bindLinkView(feedItem: FeedItem?) {
        // For a repost, the title and header come from the reposted article. An item with no
        // article skips this block but still reaches the preview check below.
        feedItem?.article?.let { sourceArticle ->
            val article = sourceArticle.mRepostArticle ?: sourceArticle
            OpinionDetailPresenter.bindTitle(
                    mTitle as OpinionAutoCollapseTextView,
                    article,
                    mIsContentExpandable,
                    isInFeed)
            bindHeader(article)
        }
        // Without own link previews, fall back to the reposted article's ones.
        val urlModels = feedItem?.article?.mUrlPreviewModelList
                ?: feedItem?.article?.mRepostArticle?.mUrlPreviewModelList
        // A null item or article leaves urlModels null, so the card is hidden. An empty but
        // non-null list still shows the card.
        if (urlModels != null) {
            // Repost bodies use a different card background from plain posts.
            if (isRepost) {
                linkView.setBackgroundResource(R.drawable.opinion_body_repost_link_bg)
            } else {
                linkView.setBackgroundResource(R.drawable.opinion_body_link_bg)
            }
            ViewUtils.setVisibility(linkView, View.VISIBLE)
            // The whole item is passed rather than urlModels, so the card reads the previews on
            // its own.
            linkView.bindData(feedItem)
        } else {
            ViewUtils.setVisibility(linkView, View.GONE)
        }
    }

    override fun bindOpinionWithRequestCode(feedItem: FeedItem?, videoData: FeedVideoCard?, listType: Int, requestCode: Int) {
        super.bindOpinionWithRequestCode(feedItem, videoData, listType, requestCode)
        bindLinkView(feedItem)
    }

    override fun bindOpinion(feedItem: FeedItem?, videoData: FeedVideoCard?, listType: Int, doubleTapHandler: DoubleTapHandler?) {
        super.bindOpinion(feedItem, videoData, listType, doubleTapHandler)
        bindLinkView(feedItem)
    }
}
