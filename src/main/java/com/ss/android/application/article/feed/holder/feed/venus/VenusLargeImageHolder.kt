/*
 * Binds a large-image feed card whose cover can be tall enough to need folding behind an "expand"
 * control. refresh chooses the footer: the pgc layout inside the user's own posts, the action-info
 * row everywhere else. bindExtraViews finds and caches the thumbnail views on its first call, then
 * works out the cover height. It folds the cover to part of the usable screen height when the
 * image is much taller than that space, then starts the image load. The expand listener later
 * restores the full height from a tag array that bindExtraViews stored on the expand view. It also
 * flags the article as expanded, so the next bind skips the fold.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.article.article.geneArticleParamsObj
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.LargeImageFeedHolder
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.holder.layout.FeedLayoutResolver
import com.ss.android.application.article.feed.holder.snapshot.ArticleViewBinder
import com.ss.android.application.article.feed.holder.snapshot.FeedItemTypeResolver
import com.ss.android.application.article.feed.view.FeedActionInfoLayoutView
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.loadModel
import com.ss.android.framework.imageloader.base.callback.DrawableCallback
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.topbuzz.feature.contract.CellExtra
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils

class VenusLargeImageHolder(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listCtx: ArticleActionCallback, cellIndex: Int, itemContext: CellExtra? = null) : LargeImageFeedHolder(parent, listAdapter, context, listCtx, cellIndex) {
    /**
     * Copies the optional constructor argument into the inherited itemContext; a null argument is
     * stored as is.
     */
    init {
        this.itemContext = itemContext
    }

    override fun getLayoutId(): Int = R.layout.opt_feed_item_thumbnails_title_above_venus
    override fun getVideoLayoutId(): Int = R.layout.opt_feed_item_article_right_image_new_venus

    private var thumbnailLayout: ViewGroup? = null
    private var expandView: TextView? = null
    private var actionInfoLayout: FeedActionInfoLayoutView? = null

    /**
     * Inside the user's own posts (inMyPosts), the pgc layout and its status replace the
     * action-info row; otherwise the row is shown and bound to this holder, the article and
     * actionHandler.
     */
    override fun refresh() {
        ViewUtils.setVisibility(commonLayoutInfo?.titleView, View.VISIBLE)
        findActionInfoLayout()
        if (inMyPosts) {
            initPgcViews()
            ViewUtils.setVisibility(pgcViews?.layout, View.VISIBLE)
            ViewUtils.setVisibility(actionInfoLayout, View.GONE)
            showPgcStatus();
        } else {
            ViewUtils.setVisibility(pgcViews?.layout, View.GONE)
            ViewUtils.setVisibility(actionInfoLayout, View.VISIBLE)
            actionInfoLayout?.updateActionVisibility("thumbnail_action", this)
            actionInfoLayout?.bindData(this, article, actionHandler)
        }
        ArticleViewBinder.bindTitleColor(this, commonLayoutInfo?.contentView, article)
    }

    /**
     * The lookup runs only while the cached view is null, so a root without that id is searched
     * again on every refresh.
     */
    private fun findActionInfoLayout() {
        if (actionInfoLayout == null) {
            actionInfoLayout = commonLayoutInfo.root?.findViewById(R.id.cell_info_stub)
        }
    }

    override fun bindExtraViews() {
        findViews()
        ViewUtils.setVisibility(thumbnailLayout, View.VISIBLE)

        expandView?.setOnClickListener(expandClickListener)
        thumbnailLayout?.isClickable = false

        // One freshly generated id links two views: it is the thumbnail layout's tag and the
        // bottom container's view id.
        val id = ViewUtils.generateViewId()
        thumbnailLayout?.tag = id
        videoCoverViews?.bottomContainer?.id = id

        val maxWidth = marginTop - (cellIndex * 2)
        val height = FeedItemTypeResolver.calcImageHeight(currentArticle, maxWidth, marginBottom)

        videoCoverViews?.coverImage?.setImageDrawable(null)
        videoCoverViews?.coverImage?.setTag(R.id.tag_image_info, currentArticle.mLargeImage)
        // The [maxWidth, height] pair is kept here so the expand click can restore the unfolded
        // height later.
        expandView?.setTag(R.id.large_image_expand, arrayOf(maxWidth, height))

        // Usable height is the screen height minus the status bar and title bar above and the
        // bottom tab bar below; the "+ 0" terms change nothing.
        val screenHeight = ViewUtils.getStatusBarHeight(context) +
                context.resources.getDimension(R.dimen.title_bar_height) + 0
        val bottomPadding = context.resources.getDimension(FeedLayoutResolver.getBottomTabHeight()) + 0
        val maxHeight = ViewUtils.getScreenHeight(context).toFloat() - screenHeight.toInt() - bottomPadding.toInt()

        var contentHeight = height
        val isExpanded = currentArticle?.mLargeImage?.mIsExpanded
        // Example: if maxHeight is 1400, an image 2000 high exceeds 1820 and is folded to 1400 * 6
        // / 7 = 1200 with the expand view shown; an image 1800 high is shown whole.
        if (height > 1.3f * maxHeight && isExpanded != true) {
            contentHeight = maxHeight.toInt() * 6 / 7
            expandView?.visibility = View.VISIBLE
            expandView?.isClickable = true

            // MATRIX lets scaleImage's width-fit matrix take effect, so the folded cover shows the
            // image from its top.
            videoCoverViews?.coverImage?.scaleType = ImageView.ScaleType.MATRIX
            ViewUtils.updateLayoutSize(videoCoverViews?.coverImage, -3, contentHeight)
        } else {
            expandView?.visibility = View.INVISIBLE
            expandView?.isClickable = false
            videoCoverViews?.coverImage?.scaleType = ImageView.ScaleType.CENTER_CROP
            ViewUtils.updateLayoutSize(videoCoverViews?.coverImage, -3, height)
        }
        // The tag holds the height actually applied, whether folded or full.
        videoCoverViews?.coverImage?.setTag(R.id.large_image_expand, contentHeight);

        // Loading comes last because loadImage reads the image info that was tagged on the cover
        // above.
        loadImage(maxWidth, height)
    }

    /**
     * Clicks from other views are ignored.
     */
    private val expandClickListener = object : DebouncedClickListener(600) {
        override fun onDebouncedClick(v: View) {
            if (v == expandView) {
                // The flag lives on the article model, so rebinding the same article takes the
                // unfolded branch in bindExtraViews.
                currentArticle.mLargeImage.mIsExpanded = true
                // Index 1 of the stored array is the full height; marginBottom is used when that
                // slot is not an Int.
                expandView?.getTag(R.id.large_image_expand)
                        ?.let { it as? Array<*> }
                        ?.let { ViewUtils.updateLayoutSize(videoCoverViews?.coverImage, -3, it.getOrNull(1) as? Int ?: marginBottom) }
                expandView?.visibility = View.INVISIBLE
                expandView?.isClickable = false

                // The event merges the article's parameters with actionHandler's statistics before
                // it is sent.
                val event = AppEvents.FullPostClickEvent().apply {
                    combineEvent(currentArticle?.geneArticleParamsObj(), actionHandler?.statistics)
                }

                StatisticSender.sendEvent(context, event)
            }
        }
    }

    /**
     * The request size is maxWidth by the full height even when the view is folded; a failed load
     * leaves the placeholder untouched.
     */
    private fun loadImage(maxWidth: Int, height: Int) {
        videoCoverViews?.coverImage?.setSize(maxWidth, height)
                ?.setDrawableCallback(object : DrawableCallback {
                    override fun onResourceReady(resource: Drawable, isImmediate: Boolean, info: ImageRequestInfo?) {
                        scaleImage(resource.intrinsicWidth, maxWidth)
                    }

                    override fun onLoadFailed(isImmediate: Boolean, info: ImageRequestInfo?) = Unit
                })
        videoCoverViews?.coverImage?.setPlaceholderRes(R.drawable.default_simple_image_holder_listpage)
                ?.loadModel(ArticleViewBinder.getImageInfo(videoCoverViews?.coverImage))
    }

    /**
     * Runs its lookups only once, when thumbnailLayout is still null; afterwards the cover image
     * and bottom container in videoCoverViews keep the views found here.
     */
    private fun findViews() {
        if (thumbnailLayout == null) {
            thumbnailLayout = commonLayoutInfo.root?.findViewById(R.id.large_thumbnail_layout)
            videoCoverViews?.coverImage = thumbnailLayout?.findViewById<View>(R.id.large_image) as? SSImageView
            expandView = (thumbnailLayout?.findViewById<View>(R.id.large_image_expand) as? TextView)
            videoCoverViews?.bottomContainer = thumbnailLayout?.findViewById<View>(R.id.fragment_container) as? ViewGroup
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the cover's space in the layout.
     */
    override fun setCoverVisible(isVisible: Boolean) {
        val visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        ViewUtils.setVisibility(thumbnailLayout, visibility)
    }

    /**
     * Example: with maxWidth 1080 and an intrinsic width of 540, the scale is 2.0 on both axes; an
     * ImageView applies this matrix only when its scale type is MATRIX.
     */
    private fun scaleImage(imageWidth: Int, maxWidth: Int) {
        val scale = 1f * maxWidth / imageWidth
        val matrix = videoCoverViews?.coverImage?.imageMatrix
        matrix?.setScale(scale, scale)
        videoCoverViews?.coverImage?.imageMatrix = matrix
    }
}
