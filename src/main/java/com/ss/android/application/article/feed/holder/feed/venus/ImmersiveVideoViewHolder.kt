/*
 * Binds a feed item as a full-width video card: a head view, a collapsible title, a cover image
 * sized to the screen, an info row and a share button that can slide in beside that row. bindData
 * stores the item, then either runs the parent's full bind or, for the payload "2", only reapplies
 * the dark cover and share state; after that it posts a check that may hand the card to the list's
 * toggleable player view. refresh rebinds the title, head, cover image and share state, and the
 * cover image feeds the player binding through mLargeImageLayoutVal. setSelected fades the dark
 * cover. onSelectionChanged schedules exposeShareGroup five seconds later, which slides the share
 * group in once per item and marks this in the item's index field.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bytedance.i18n.business.opinions.service.OpinionsViewHolderService
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.opinions.feed.view.OpinionFeedInfoView
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.app.opinions.feed.view.OpinionLargeImageView
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.ArticleListUtils
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.LargeImageFeedHolder
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.card.FeedVideoCard
import com.ss.android.application.article.feed.helper.getLargeImageInfo
import com.ss.android.application.article.share.base.ShareActionsManager
import com.ss.android.application.article.share.helper.ShareIconBinder
import com.ss.android.application.article.video.control.ControllerProvider
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.loadRequest
import com.ss.android.framework.statistic.model.EventUtils.ShareIconExposedEvent
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.topbuzz.feature.contract.CardActionHandler
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.topbuzz.feature.contract.NestedProvider
import com.ss.android.topbuzz.feature.contract.ServiceDelegate
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx

/**
 * The constructor position is kept separately in position5. The list adapter is reached both as a
 * FeedCardView, for items and the click listener, and optionally as a NestedProvider, for the
 * player view.
 */
class ImmersiveVideoViewHolder(parent: ViewGroup, private val listAdapter: FeedCardView, context: Context, listContext: ArticleActionCallback, position: Int) : LargeImageFeedHolder(parent, listAdapter, context, listContext, position), OpinionsViewHolderService {

    private lateinit var mImmersiveVideoHeadView: OpinionHeadView
    private lateinit var mImmersiveVideoBodyView: OpinionLargeImageView
    private lateinit var mImmersiveVideoTitle: OpinionAutoCollapseTextView
    private lateinit var mImmersiveVideoInfoView: OpinionFeedInfoView
    private lateinit var mImmersiveVideoCover: View
    private lateinit var mImmersiveExposedShareView: SSImageView
    private lateinit var mImmersiveExposedShareGroup: View
    /**
     * Assigned only in bindLargeImage, and bindVideoPlayer reads it, so bindVideoPlayer must run
     * after that bind or the lateinit access throws.
     */
    private lateinit var mLargeImageLayoutVal: FeedVideoCard
    /**
     * Starts from the application's screen width and is replaced in bindViews with the width
     * reported for the bound view's context.
     */
    private var screenWidth: Int = ViewUtils.getScreenWidth(BaseApplication.getInst())
    private val screenHeight: Int = ViewUtils.getScreenHeight(BaseApplication.getInst())
    /**
     * Stays -1 until the first bindData; bindLargeImage uses it to find the next item in the
     * adapter's list to prefetch.
     */
    private var currentIndex: Int = -1

    /**
     * 68 dp converted to pixels, for example 204 px at density 3. It serves both as the info
     * view's right margin while the share group shows and as the distance the group slides in.
     */
    private val shareGroupWidth = 68.dpToPx(BaseApplication.getInst()).toInt()
    private val hiddenShareOffset = -shareGroupWidth

    /**
     * Stored in the item's index field once the share group has been exposed, and also sent as the
     * exposed type in the exposure event.
     */
    private val exposedStateVisible = 1

    /**
     * Fixed at construction. refresh passes this to the head view and bindLargeImage rather than
     * the position given to bindData.
     */
    private val position5: Int = position

    /**
     * A single Runnable instance, so removeCallbacks cancels exactly the one that postDelayed
     * queued.
     */
    private val exposeShareRunnable = Runnable { exposeShareGroup() }

    override fun getLayoutId(): Int = R.layout.feed_item_immersive_video_view_holder
    override fun getVideoLayoutId(): Int = R.layout.feed_item_immersive_video_view_holder
    override fun getTransitionView(): View = mImmersiveVideoBodyView.large_image

    /**
     * Runs the parent bind first, then looks up each lateinit view field except
     * mLargeImageLayoutVal under commonLayoutInfo.root, so none of them may be read before this
     * method runs.
     */
    override fun bindViews(view: View?) {
        super.bindViews(view)
        screenWidth = ViewUtils.getScreenWidth(view?.context)
        mImmersiveVideoHeadView = commonLayoutInfo.root.findViewById(R.id.immersive_video_head_view)
        mImmersiveVideoBodyView = commonLayoutInfo.root.findViewById(R.id.immersive_video_container)
        mImmersiveVideoTitle = commonLayoutInfo.root.findViewById(R.id.immersive_video_title)
        mImmersiveExposedShareGroup = commonLayoutInfo.root.findViewById(R.id.immersive_expose_share_group_view)
        mImmersiveExposedShareView = commonLayoutInfo.root.findViewById(R.id.immersive_exposed_share_view)
        mImmersiveVideoCover = commonLayoutInfo.root.findViewById(R.id.immersive_video_dark_cover)
        mImmersiveVideoInfoView = commonLayoutInfo.root.findViewById(R.id.immersive_video_info_view)
    }

    override fun bindData(feedItem: FeedItem?, position: Int, flag: Boolean?, payloads: MutableList<Any>?) {
        // Recorded before the null check, so even a null item updates the index used for
        // prefetching.
        currentIndex = position

        feedItem?.let { cellRef ->
            setArticle(cellRef)

            // Only the first payload is checked. The string "2" reapplies cover, share and info
            // state without the parent's full bind; any other payload, or none, runs the full
            // bind.
            when (payloads?.getOrNull(0) as? String) {
                "2" -> {
                    hasWidthChanged()
                }
                else -> {
                    super.bindData(cellRef, position, flag, payloads)
                }
            }

            // Deferred through the view's message queue so the player check runs after this bind
            // pass has finished.
            mImmersiveVideoCover.post {
                maybeShowCover()
            }
        }
    }

    override fun refresh() {
        super.refresh()

        // Returns early when no item or no inner article is set, leaving the previous title and
        // head content in place.
        val cellRef = article ?: return
        val article = cellRef.article ?: return

        OpinionDetailPresenter.bindTitle(mImmersiveVideoTitle, article, true, true)

        //head view
        actionHandler?.eventParamHelper?.let {
            mImmersiveVideoHeadView.setEventParamHelper(it)
        }
        mImmersiveVideoHeadView.bindData(article, true, false)
        mImmersiveVideoHeadView.bindViewHolder(this, position5)

        bindLargeImage(cellRef, videoCoverViews, position5)
        // Reapplies cover, share group and info row state after the cover image is bound.
        hasWidthChanged()
    }

    /**
     * Tags the cover with this holder before attaching the adapter's shared click listener. A
     * selected item hides the cover at once, without the fade used by setSelected. The share group
     * is shown without animation when the item's index already marks it exposed. Finally it
     * removes the root's click listener and makes the large-image layout and body non-clickable.
     */
    private fun hasWidthChanged() {
        val cellRef = article ?: return

        mImmersiveVideoCover.tag = this
        mImmersiveVideoCover.setOnClickListener(listAdapter.clickListener)
        if (cellRef.selected) {
            mImmersiveVideoCover.alpha = 0f
            ViewUtils.setVisibility(mImmersiveVideoCover, View.GONE)
        } else {
            mImmersiveVideoCover.alpha = 1f
            ViewUtils.setVisibility(mImmersiveVideoCover, View.VISIBLE)
        }

        setShareGroupVisible(article.index == exposedStateVisible)
        mImmersiveVideoInfoView.bind(this, article, actionHandler)

        commonLayoutInfo?.root?.setOnClickListener(null)
        mImmersiveVideoBodyView.large_image_layout.isClickable = false
        mImmersiveVideoBodyView.isClickable = false
    }

    /**
     * Fades the cover over 200 ms. When selecting, the cover stays visible while fading out and
     * becomes GONE only at the end. When deselecting, it is made visible at both start and end so
     * the fade-in can be seen.
     */
    override fun setSelected(selected: Boolean) {
        if (selected) {
            mImmersiveVideoCover.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        ViewUtils.setVisibility(mImmersiveVideoCover, View.GONE)
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        ViewUtils.setVisibility(mImmersiveVideoCover, View.VISIBLE)
                    }
                })
                .setStartDelay(0)
                .start()
        } else {
            mImmersiveVideoCover.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        ViewUtils.setVisibility(mImmersiveVideoCover, View.VISIBLE)
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        ViewUtils.setVisibility(mImmersiveVideoCover, View.VISIBLE)
                    }
                })
                .setStartDelay(0)
                .start()
        }
    }

    /**
     * Acts only on a selected item and when the adapter is a NestedProvider. It skips rebinding
     * only if three things hold: the controller already holds this article, the article is not an
     * H5-type source or is playing, and the controller is not released. For example, with the same
     * article, an H5 source and playback paused, the player is bound again.
     */
    private fun maybeShowCover() {
        if (article?.selected == true) {
            val cellRef = article ?: return
            val nestedProvider = listAdapter as? NestedProvider ?: return
            val isH5VideoType = cellRef.article?.isLetvVideo == true || cellRef.article?.isH5VideoSource == true

            // Skip rebinding only when the current controller already holds this article and is still usable
            if ((nestedProvider.toggleableView as? ControllerProvider)?.getController()?.article == cellRef.article) {
                if (!isH5VideoType
                    || ((nestedProvider.toggleableView as? ControllerProvider)?.getController()?.isPlaying() == true)
                ) {
                    if ((nestedProvider.toggleableView as? ControllerProvider)?.getController()?.isReleased() != true) {
                        return
                    }
                }
            }
            bindVideoPlayer()
        }
    }

    /**
     * Hides the cover, reads the toggled state before calling setMode with the adapter position,
     * hands the video container and gif icon to the player view's action handler, then disables
     * the player view.
     */
    private fun bindVideoPlayer() {
        val nestedProvider = listAdapter as? NestedProvider ?: return

        ViewUtils.setVisibility(mImmersiveVideoCover, View.GONE)
        val isToggled = nestedProvider.toggleableView?.isToggled ?: false
        nestedProvider.toggleableView?.setMode(adapterPosition)
        (nestedProvider.toggleableView as? CardActionHandler)?.onTopBuzzAction(
            this,
            article,
            mLargeImageLayoutVal.videoContainer,
            mLargeImageLayoutVal.gifIcon,
            isToggled,
            false
        )
        nestedProvider.toggleableView?.setEnabled(false)
    }

    /**
     * The info view's right margin matches the share group's width while the group is shown and
     * drops to 0 when it is hidden. This keeps the info row from running under the group.
     */
    private fun setShareGroupVisible(visible: Boolean) {
        if (visible) {
            bindShareButton()
            ViewUtils.setVisibility(mImmersiveExposedShareGroup, View.VISIBLE)
            (mImmersiveVideoInfoView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.rightMargin = shareGroupWidth
                mImmersiveVideoInfoView.layoutParams = it
            }
        } else {
            ViewUtils.setVisibility(mImmersiveExposedShareGroup, View.GONE)
            (mImmersiveVideoInfoView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.rightMargin = 0
                mImmersiveVideoInfoView.layoutParams = it
            }
        }
    }

    /**
     * Falls back to a new FeedVideoCard when none is supplied. It returns before touching the
     * views if the item has no inner article, though the item and position are still stored.
     */
    private fun bindLargeImage(cellRef: FeedItem?, videoCard: FeedVideoCard?, position: Int) {
        setArticle(cellRef)
        this.position = position
        val article = cellRef?.article ?: return
        this.mLargeImageLayoutVal = videoCard ?: FeedVideoCard()

        mImmersiveVideoBodyView.bindLargeImageLayout(mLargeImageLayoutVal)

        // Each bind generates a new view id and stores it as both the body's tag and the fragment
        // container's id. This keeps recycled holders from sharing one container id.
        val id = ViewUtils.generateViewId()
        mImmersiveVideoBodyView.tag = id
        mImmersiveVideoBodyView.fragment_container.id = id

        mLargeImageLayoutVal.bindArticle(article)
        bindCoverImage(article, mLargeImageLayoutVal)

        mLargeImageLayoutVal.coverImage.setOnClickListener(null)
        mLargeImageLayoutVal.coverImage.isClickable = false
        ViewCompat.setTransitionName(mLargeImageLayoutVal.coverImage, article.itemKey)

        mLargeImageLayoutVal.gifIcon.setOnClickListener {
            bindVideoPlayer()
        }

        // Resumes the download for the next item in the adapter's list. getOrNull yields null past
        // the end, so the last item prefetches nothing.
        listAdapter.articles?.getOrNull(currentIndex + 1)?.article?.let {
            ServiceManager.getService(VideoCommonService::class.java).getDownloadManager().resumeDownload(BaseApplication.getInst(), it, null)
        }
    }

    /**
     * Reloads only when the image info stored in the cover's tag differs from the article's
     * current one, so rebinding the same article does not restart the image request.
     */
    private fun bindCoverImage(article: Article?, videoCard: FeedVideoCard) {
        article ?: return

        val info = article.getLargeImageInfo()
        videoCard.setVisible(true)

        if (videoCard.coverImage.getTag(R.id.tag_image_info) != info) {
            videoCard.coverImage.setTag(R.id.tag_image_info, info)
            val requestWidth = screenWidth
            // Height follows the image's aspect ratio at screen width, capped at screen height;
            // the body and its large image are resized to that height.
            val requestHeight = calculateImageHeight(info, screenWidth, screenHeight)
            videoCard.coverImage.placeholder(R.color.C1_test)
                .resize(requestWidth, requestHeight)
                .loadRequest(info)
            ViewUtils.updateWidthAndHeight(mImmersiveVideoBodyView, -3, requestHeight)
            ViewUtils.updateWidthAndHeight(mImmersiveVideoBodyView.large_image, -3, requestHeight)
            ViewUtils.setVisibility(mImmersiveVideoBodyView.mVideoCoverTimeTxt, View.VISIBLE)
            ViewUtils.setVisibility(mImmersiveVideoBodyView.mVideoCoverPlayIcon, View.VISIBLE)
        }
    }

    /**
     * The group's translationX runs from the group width (the negated hidden offset) to 0, so it
     * slides in from the right. At the same time the info view's right margin grows from 0 to that
     * width. Both run together over 400 ms, and the group is left VISIBLE at the end.
     */
    private fun animateShareGroupIn() {
        val animSet = AnimatorSet()
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            mImmersiveExposedShareGroup,

            PropertyValuesHolder.ofFloat(
                "translationX",
                -hiddenShareOffset.toFloat(),
                0f
            )
        )

        val animator2 = ValueAnimator.ofInt(0, shareGroupWidth)
        animator2.addUpdateListener { valueAnimator ->
            (mImmersiveVideoInfoView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.rightMargin = (valueAnimator.animatedValue as? Int) ?: 0
                mImmersiveVideoInfoView.layoutParams = params
            }
        }

        animSet.playTogether(animator2, animator)
        animSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?, isReverse: Boolean) {
                ViewUtils.setVisibility(mImmersiveExposedShareGroup, View.VISIBLE)
            }

            override fun onAnimationEnd(animation: Animator?) {
                ViewUtils.setVisibility(mImmersiveExposedShareGroup, View.VISIBLE)
            }
        })
        animSet.duration = 400
        animSet.start()
    }

    /**
     * Does nothing unless the item is selected when the delayed task fires. The first time, it
     * binds the share button, animates the group in, marks the item's index and sends one exposure
     * event. Later calls only make the group visible.
     */
    private fun exposeShareGroup() {
        if (!article.selected) {
            return
        }

        if (article.index != exposedStateVisible) { // only show once
            bindShareButton()
            animateShareGroupIn()
            article.index = exposedStateVisible

            val shareExposeEvent = ShareIconExposedEvent()
            shareExposeEvent.mPosition = "video_play_blast_show"
            shareExposeEvent.mExposed = 1
            shareExposeEvent.mExposedType = exposedStateVisible
            StatisticSender.send(BaseApplication.getInst(), shareExposeEvent)
        } else {
            ViewUtils.setVisibility(mImmersiveExposedShareGroup, View.VISIBLE)
        }
    }

    /**
     * Cancels any pending exposure task and starts a new 5-second one on every change, whether
     * selecting or not. Repeated changes therefore leave only one task queued, and
     * exposeShareGroup checks selection when it runs.
     */
    override fun onSelectionChanged(selected: Boolean) {
        mImmersiveExposedShareView.removeCallbacks(exposeShareRunnable)
        mImmersiveExposedShareView.postDelayed(exposeShareRunnable, 5000L)
    }

    /**
     * Takes the first action item built for a fixed share channel, or the manager's item 0 when
     * the list is null or empty. A click on the share group forwards that item to the shared share
     * handler.
     */
    private fun bindShareButton() {
        val actionManager = ServiceManager.getService(ShareActionsManager::class.java)
        val shareInfo = ArticleListUtils.buildShareInfo(
            article.article,
            "facebook_story"
        )

        val list = actionManager.getActionItems(shareInfo)

        val shareItem1 = if (list != null && list.size >= 1) {
            list[0]
        } else {
            actionManager.getActionItem(0)
        }

        ViewUtils.setOnClickListener(mImmersiveExposedShareGroup, View.OnClickListener {
            ServiceDelegate.onShareItemClick(shareItem1, article, activityHost, this@ImmersiveVideoViewHolder.javaClass)
        })
        // Items of a type other than 8 with a positive icon resource use local icon and background
        // resources. All others are drawn by the icon binder service.
        if (shareItem1.type != 8 && shareItem1.iconRes > 0) {
            mImmersiveExposedShareView.setImageDrawable(VectorDrawableCompat.create(mImmersiveExposedShareView.context.resources, shareItem1.iconRes, null))
            mImmersiveExposedShareView.setImageResource(shareItem1.iconRes)
            mImmersiveExposedShareView.setBackgroundResource(shareItem1.backgroundRes)
        } else {
            ServiceManager.getService(ShareIconBinder::class.java).bindIcon(mImmersiveExposedShareView, shareItem1, 8)
        }

        // Rounds the background to 2.5 dp corners only when it is a GradientDrawable.
        if (mImmersiveExposedShareView.background is GradientDrawable) {
            (mImmersiveExposedShareView.background as GradientDrawable).cornerRadius = ViewUtils.dipToPxFloat(mImmersiveExposedShareView.context, 2.5f)
        }
    }

    override fun onArticleBound(cellRef: FeedItem) {
        mImmersiveVideoInfoView.bind(this, cellRef, actionHandler)
    }

    /**
     * Returns 0 when there is no info, the width is not positive, or either image dimension is not
     * positive. Otherwise it returns width × height / imageWidth in integer math, capped at
     * maxHeight. For example, 1080 wide with a 1280×720 image gives 607; a 720×1280 image gives
     * 1920, capped to a screen height of 1800.
     */
    private fun calculateImageHeight(info: ImageInfo?, width: Int, maxHeight: Int): Int {
        val h: Int = if (info != null && width > 0) {
            val h = if (info.mHeight > 0 && info.mWidth > 0) {
                width * info.mHeight / info.mWidth
            } else {
                0
            }

            if (h > maxHeight) {
                maxHeight
            } else h
        } else {
            0
        }
        return h
    }

    /**
     * Cancels the pending exposure task so it cannot fire for a recycled view, and clears the
     * downloaded flag for this item's key.
     */
    override fun onViewRecycled() {
        super.onViewRecycled()
        mImmersiveExposedShareView.removeCallbacks(exposeShareRunnable)
        article?.article?.let {
            ServiceManager.getService(VideoCommonService::class.java).getDownloadManager().setDownloaded(it.itemKey, false)
        }
    }
}
