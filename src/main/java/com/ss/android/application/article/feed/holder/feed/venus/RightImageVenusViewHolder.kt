/*
 * Shows a feed card with a large cover that can hold a GIF or a video. Below the cover it shows
 * either an action info bar or, in my posts, a post status footer. refresh binds the title color,
 * looks up the FeedActionInfoLayoutView the first time and switches between the two footers.
 * bindExtraViews sizes the cover and decides whether it can be tapped for inline play. Click
 * blocking and onArticleBound use the cached action info view, so they do nothing until refresh
 * has found it.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.LargeImageFeedHolder
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.helper.JpAwareLayoutIds
import com.ss.android.application.article.feed.holder.snapshot.ArticleViewBinder
import com.ss.android.application.article.feed.holder.snapshot.FeedItemTypeResolver
import com.ss.android.application.article.feed.view.FeedActionInfoLayoutView
import com.ss.android.article.mynews.br.R
import com.ss.android.topbuzz.feature.contract.CellExtra
import com.ss.android.uilib.utils.ViewUtils

class RightImageVenusViewHolder(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context,
                                             listCtx: ArticleActionCallback, viewType: Int, ic:CellExtra? = null) :
        LargeImageFeedHolder(parent, listAdapter, context, listCtx, viewType) {

    init {
        // An optional CellExtra is stored as itemContext; it is null when not given.
        itemContext = ic
    }

    private var mainView: View?=null

    private var actionView: View?=null
    private var actionInfoView : FeedActionInfoLayoutView? = null


    override fun getLayoutId(): Int= JpAwareLayoutIds.gifLargeLayout

    override fun bindArticle(firstBind: Boolean?) {
        super.bindArticle(firstBind?:false)
        // The action view is GONE only when the article is marked hidden; a null article leaves it
        // visible.
        ViewUtils.setVisibility(actionView, if(article?.hidden == true) View.GONE else View.VISIBLE)
    }

    override fun refresh() {
        ArticleViewBinder.bindTitleColor(this, layoutRefs?.contentView, article)
        updateActionInfoView()
        // In my posts, only the post-status footer is shown: the main view is hidden.
        // Elsewhere, the footer is hidden.
        if(inMyPosts) {
            initPgcViews()
            ViewUtils.setVisibility(pgcViews?.root, View.VISIBLE)
            ViewUtils.setVisibility(mainView, View.GONE)
            showPgcStatus()
        } else {
            ViewUtils.setVisibility(pgcViews?.root, View.GONE)
            ViewUtils.setVisibility(mainView, View.VISIBLE)
            bindActionInfo()
        }
    }

    private fun updateActionInfoView() {
        // The view is looked up once and then cached; if the container is not available yet it
        // stays null and the lookup is tried again on the next refresh.
        actionInfoView = actionInfoView ?: layoutRefs?.container?.let {
            (it.findViewById<View>(R.id.cell_info_stub) as FeedActionInfoLayoutView?)
        }
    }

    private fun bindActionInfo() {
        // This runs only outside my posts, so the action row is updated and filled only while the
        // main view is shown.
        actionInfoView?.updateActionVisibility("gif_action", this)
        actionInfoView?.bindData(this, article, actionHandler)
    }

    override fun bindExtraViews() {
        bindFooter()
        ViewUtils.setVisibility(videoCoverViews?.videoContainer, View.VISIBLE)
        videoCoverViews?.videoContainer?.isClickable = false

        // A fresh generated id is used both as the video container's tag and as the bottom
        // container's id.
        val tag = ViewUtils.generateId()
        videoCoverViews?.videoContainer?.setTag(tag)
        videoCoverViews?.bottomContainer?.id = tag
        // The base width is marginTop minus twice the horizontal padding, for example 720 - 2*24 =
        // 672; the height calculation gets marginBottom as its last argument.
        var imageWidth = marginTop - context.resources.getDimensionPixelSize(R.dimen.venus_cell_horizon_padding) * 2
        var imageHeight = FeedItemTypeResolver.calcImageHeight(currentArticle, imageWidth, marginBottom)
        val videoHeight = FeedItemTypeResolver.calcVideoHeight(currentArticle, imageWidth)

        val isGif = currentArticle?.mVideo?.isGif() == true
        // With shouldRefresh set, the cover is sized to the screen width and the height is
        // recomputed for that width. The cover takes clickListener only if canPlayVideo allows
        // inline play; otherwise its listener is cleared.
        if (shouldRefresh) {
            ViewUtils.setLayoutSize(videoCoverViews?.videoContainer, ViewUtils.getScreenWidth(context), -3)
            imageWidth = ViewUtils.getScreenWidth(context)
            imageHeight = FeedItemTypeResolver.calcImageHeight(currentArticle, imageWidth, marginBottom)
            videoCoverViews?.showGifState()
            if (ArticleViewBinder.canPlayVideo(currentArticle, article)) {
                videoCoverViews?.coverImage?.setOnClickListener(clickListener)
                videoCoverViews?.coverImage?.isClickable = true
                clickListener?.attachTouchListener(videoCoverViews?.coverImage)
            } else {
                videoCoverViews?.coverImage?.setOnClickListener(null)
                videoCoverViews?.coverImage?.isClickable = false
            }
        }

        // GIFs always show the GIF state; for other media shouldRefresh is passed to
        // setCoverVisible.
        if (isGif) {
            videoCoverViews?.showGifState()
        } else {
            setCoverVisible(shouldRefresh)
        }
        val imageInfo = currentArticle?.mLargeImage
        // Clearing the drawable keeps a recycled view from showing the previous article's image
        // until the new one loads; the image info is kept under tag_image_info.
        videoCoverViews?.coverImage?.setImageDrawable(null)
        videoCoverViews?.coverImage?.setTag(R.id.tag_image_info, imageInfo)

        // Only a refreshed GIF uses the video height. The view itself is still sized to
        // imageHeight, so imageHeight 400 and videoHeight 380 give a 400 px view with 380 passed
        // to bindCoverImage.
        var finalHeight = imageHeight
        if (shouldRefresh && isGif) {
            finalHeight = videoHeight
        }

        ViewUtils.setSize(videoCoverViews?.coverImage ?: null, -3,
                imageHeight)
        bindCoverImage(imageWidth, finalHeight)
    }


    override fun isArticleBlocked(cellRef: FeedItem): Boolean {
        // The article counts as blocked only when the action info view handles the click; if no
        // view has been found yet, this returns false.
        return if(actionInfoView?.handleCellClick(this)==true) {
            true
        } else {
            false
        }
    }

    override fun getTransitionView(): View? {
        // Returns the cover image, or null when videoCoverViews or its cover is absent.
        return videoCoverViews?.coverImage
    }

    override fun onArticleBound(g: FeedItem) {
        super.onArticleBound(g)
        // The action info is rebound with the newly bound item g after the superclass has handled
        // it.
        actionInfoView?.bindData(this, g, actionHandler)
    }

    override fun getVideoLayoutId(): Int  = R.layout.opt_feed_item_article_right_image_new_venus

}
