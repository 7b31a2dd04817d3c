/*
 * Shows a feed card whose large cover image either plays video in place or opens the article
 * detail page. The constructor finds the card's subviews in layoutRefs and puts one debounced
 * listener on the cover and on the more button. Each bindArticle then sizes and loads the cover,
 * binds the bottom view and chooses which listener the cover gets. Inline play needs both
 * ArticleViewBinder.canPlayVideo and an InitSettings play mode of 2. Otherwise a cover tap logs a
 * group click and a detail enter from actionHandler.eventParamHelper, then hands off to
 * DetailServiceProxy.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.i18n.business.detail.service.DetailServiceProxy
import com.bytedance.i18n.business.framework.init.service.InitSettings
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.LargeImageFeedHolder
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.holder.layout.FeedLayoutResolver
import com.ss.android.application.article.feed.holder.snapshot.ArticleViewBinder
import com.ss.android.application.article.feed.holder.snapshot.FeedItemTypeResolver
import com.ss.android.application.article.feed.view.FeedAbemaBottomView
import com.ss.android.application.article.feed.view.FeedLargeImagelayoutVenusOptView
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.loadRequest
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.model.EventNames
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.topbuzz.feature.contract.VideoFeedCard
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.ActivityUtils

class AbemaVideoViewHolder(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listCtx: ArticleActionCallback, viewType: Int)
    : LargeImageFeedHolder(parent, listAdapter, context, listCtx, viewType), VideoFeedCard {

    private val largeImageView: FeedLargeImagelayoutVenusOptView
    private val moreItemView: View
    private val abemaBottomView: FeedAbemaBottomView

    /**
     * The cover image and the more button share this listener, and it tells them apart by the
     * clicked view; the 600L interval is passed to DebouncedClickListener, which calls
     * onDebouncedClick.
     */
    private val abemaClickListener = object : DebouncedClickListener(600L) {
        override fun onDebouncedClick(v: View) {
            if (v == moreItemView) {
                actionHandler.onLabelClick(article, v, EventUtils.ShareButtonIds.videoList.paraName)
            } else if (v == videoCoverViews.coverImage) {
                // Item ids go into the helper before both events are built from it, and the
                // navigation below gets the same helper; currentArticle!! throws if no article is
                // bound.
                StatisticHelper.putItemIdInfo(actionHandler.eventParamHelper, currentArticle!!)
                sendGroupClick(actionHandler.eventParamHelper)
                sendDetailEnter(actionHandler.eventParamHelper)
                DetailServiceProxy.go(this@AbemaVideoViewHolder.context, actionHandler.eventParamHelper,
                        currentArticle!!.mDisplayUrl, currentArticle!!.mGroupId, source = "abema_video", cellRef = article)
            }
        }
    }

    init {
        // layoutRefs!! makes construction fail if the superclass has not set it, and the casts
        // fail if the layout's views have other types.
        largeImageView = layoutRefs!!.container.findViewById<View>(R.id.abema_video_card_video_layout) as FeedLargeImagelayoutVenusOptView
        moreItemView = layoutRefs!!.container.findViewById<View>(R.id.cell_info_more_item)
        abemaBottomView = layoutRefs!!.container.findViewById<View>(R.id.abema_video_card_bottom_view) as FeedAbemaBottomView

        largeImageView.fillHolder(videoCoverViews)
        // The cover and the more button start with abemaClickListener; bindArticle may later swap
        // the cover's listener.
        videoCoverViews.coverImage.setOnClickListener(abemaClickListener)
        moreItemView.setOnClickListener(abemaClickListener)
    }

    override fun getLayoutId(): Int = R.layout.layout_abema_video_card

    override fun bindArticle(firstBind: Boolean?) {
        // A null firstBind is treated as false.
        super.bindArticle(firstBind ?: false)
        currentArticle?.let {
            ArticleViewBinder.bindTitleColor(this, layoutRefs?.contentView, article)
            bindLargeImage(it)
            var canVideoPlay = false
            // Inline play is allowed only when the article passes canPlayVideo and InitSettings is
            // registered with play mode 2; a missing service counts as no.
            if (ArticleViewBinder.canPlayVideo(currentArticle!!, article)) {
                val initSettings = ServiceManager.getServiceOrNull(InitSettings::class.java)
                if (initSettings != null && initSettings.getVideoPlayMode() == 2) {
                    canVideoPlay = true
                }
            }

            if (canVideoPlay) {
                videoCoverViews.coverImage.setOnClickListener(clickListener)
                clickListener.attachTouchListener(videoCoverViews.coverImage)
            } else {
                // This is reset on every bind because a recycled holder may still carry
                // clickListener from an earlier article that could play inline.
                videoCoverViews.coverImage.setOnClickListener(abemaClickListener)
            }

            abemaBottomView.bind(article, actionHandler)

        }
    }


    private fun bindLargeImage(article: Article) {
        val imageWidth = ViewUtils.getScreenWidth(context)
        // The width is the full screen width, and twice that width is passed as the last argument
        // to calcImageHeight.
        val imageHeight = FeedItemTypeResolver.calcImageHeight(article, imageWidth, imageWidth * 2)
        videoCoverViews.setVisible(true)
        videoCoverViews.videoContainer
                 ?.also { videoCoverViews.bindVideo(this.article, null) }

        ViewUtils.setSize(videoCoverViews.coverImage, -3,
                imageHeight)
        // The cover view is sized to imageHeight first, so the load below is resized to the same
        // box.
        bindLargeCoverImage(imageWidth, imageHeight)
    }

    private fun bindLargeCoverImage(imageWidth: Int, imageHeight: Int) {
        // Nothing is loaded when the context is dead or the article has no mLargeImage, and the
        // title gradient is then not set either.
        if (ActivityUtils.isContextDead(context)) {
            return
        }
        val imageInfo = article.article.mLargeImage ?: return

        videoCoverViews.titleText?.setBackgroundResource(R.drawable.black_desc_gradient)

        // The corner radius comes from the feed card padding, and the request is resized to the
        // computed width and height before loading.
        videoCoverViews.coverImage.roundCorner(FeedLayoutResolver.getFeedCardPadding())
                .resize(imageWidth, imageHeight)
                .loadRequest(imageInfo)
    }

    override fun getVideoLayoutId(): Int = R.layout.opt_feed_item_article_no_image_venus

    /**
     * log群组点击
     */
    private fun sendGroupClick(helper: EventParamHelper?) {
        val event = EventNames.GroupClickEvent()
        // The V3 parameter map is built from the helper with a null second argument and merged
        // into a new GroupClickEvent.
        event.combineMapV3(StatisticHelper.buildV3Map(helper, null))
        StatisticSender.send(event)
    }

    /**
     * log详情进入
     */
    private fun sendDetailEnter(helper: EventParamHelper) {
        val event = AppEvents.ArticleDetailEnterEvent(helper)
        // Sent with the application instance, using the V3 form of the event built from the same
        // helper.
        StatisticSender.send(BaseApplication.getInstance(), event.toV3(helper))
    }
}
