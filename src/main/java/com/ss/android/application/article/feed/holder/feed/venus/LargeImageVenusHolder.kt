/*
 * Binds a feed cell with a large cover image or video. It also shows an optional gallery caption,
 * a hashtag outside hashtag feeds, and a one-time floating topic guide. refresh switches between
 * the pgc and card roots, looks the views up once through findViews, then binds the title, the
 * info row and the hashtag. bindExtraViews sizes the video container and cover from the article
 * and calls bindCoverImage, which skips loading an image the cover already shows and then asks the
 * video download manager about the article. onVisibilityChanged and setCellIndex each check
 * whether the guide should appear. Each accepted check registers a one-shot pre-draw listener, and
 * a DisplaySettings flag makes sure the guide is inflated at most once.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.LargeImageFeedHolder
import com.ss.android.application.article.feed.helper.JpAwareLayoutIds
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.holder.snapshot.ArticleViewBinder
import com.ss.android.application.article.feed.holder.snapshot.FeedItemTypeResolver
import com.ss.android.application.article.feed.view.CornerRadiusHelper
import com.ss.android.application.article.feed.view.FeedInfoLayoutViewVenus
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.loadModel
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.topbuzz.feature.contract.CellExtra
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.guide.UserGuideFloatingView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.ActivityUtils
import com.ss.android.utils.kit.string.StringUtils

class LargeImageVenusHolder(parent: ViewGroup, private val listAdapter: ArticleListAdapter, context: Context, listCtx: ArticleActionCallback, position: Int, itemContext: CellExtra? = null) : BaseVenusViewHolder(parent, listAdapter, context, listCtx, position) {
    /**
     * These view fields are filled by findViews on the first refresh and then reused for every
     * later bind of this holder.
     */
    private var itemContainer: ViewGroup? = null
    private var galleryInfoLayout: View? = null
    private var galleryInfo: SSTextView? = null
    private var topicGuideView: UserGuideFloatingView? = null
    /**
     * This guard makes findViews a one-time lookup. It is never reset, so the views found first
     * are kept for the holder's lifetime.
     */
    private var viewsBound: Boolean = false
    private var hashtagName: SSTextView? = null

    private val hashtagClickListener = object : DebouncedClickListener(1000) {
        override fun onSingleClick(view: View) {
            if (view == hashtagName) {
                listCtx.onItemClicked(this@LargeImageVenusHolder.article)
            }
        }
    }

    /**
     * Only cellIndex is set here. The view fields wait for findViews because layoutRefs.container
     * is read only in refresh.
     */
    init {
        this.itemContext = itemContext
        hasWidthChanged()
    }

    override fun getLayoutId(): Int = JpAwareLayoutIds.topMargin

    override fun getTransitionView(): View? = videoCoverViews?.coverImage

    override fun getVideoLayoutId(): Int = R.layout.opt_feed_item_article_right_image_new_venus

    override fun refresh() {
        // In my posts the pgc root is initialised and shown while the card root is hidden;
        // elsewhere the reverse.
        if (inMyPosts) {
            initPgcViews()
            ViewUtils.setVisibility(pgcViews?.root, View.VISIBLE)
            ViewUtils.setVisibility(cardViews?.root, View.GONE)
            showPgcStatus()
        } else {
            ViewUtils.setVisibility(pgcViews?.root, View.GONE)
            ViewUtils.setVisibility(cardViews?.root, View.VISIBLE)
        }
        // This has to come before the binding below, because feedInfoLayout and hashtagName are
        // null until it runs.
        findViews()
        ViewUtils.setVisibility(layoutRefs?.titleView, View.VISIBLE)
        val holder = this as LargeImageFeedHolder
        ArticleViewBinder.bindTitleColor(holder, layoutRefs?.contentView, article)
        feedInfoLayout?.bindFeedData(holder)
        // The hashtag text is the name of the first non-null entry in babeOfficialForumList. A
        // null item, article or list, or a list of only nulls, passes null to bindHashtag.
        if (!listAdapter.isHashtagFeed()) {
            var hashtagName: String? = null

            val item = article

            if (item != null) {
                val article = item.article

                if (article != null) {
                    val forums = article.babeOfficialForumList

                    if (forums != null) {
                        val forum = forums.firstOrNull { it != null }

                        if (forum != null) hashtagName = forum.name
                    }
                }
            }

            // The local String shadows the field: this.hashtagName is the view, and the bare name
            // is the text.
            ArticleViewBinder.bindHashtag(this.hashtagName, hashtagName)
            this.hashtagName?.setOnClickListener(hashtagClickListener)
        }
    }

    private fun hasWidthChanged() {
        cellIndex = this.context.resources.getDimensionPixelSize(R.dimen.venus_cell_horizon_padding)
    }

    // Looks the cell's views up only once.
    private fun findViews() {
        if (!viewsBound) {
            viewsBound = true
            itemContainer = layoutRefs.container
            videoCoverViews?.videoContainer = itemContainer?.findViewById<ViewGroup>(R.id.large_image_video_container)
            videoCoverViews?.coverImage = itemContainer?.findViewById<SSImageView>(R.id.large_image)
            videoCoverViews?.titleText = itemContainer?.findViewById<TextView>(R.id.video_cover_title)
            videoCoverViews?.durationText = itemContainer?.findViewById<TextView>(R.id.video_cover_time_txt)
            videoCoverViews?.playIcon = itemContainer?.findViewById<ImageView>(R.id.video_cover_time_icon)
            videoCoverViews?.viewCountView = itemContainer?.findViewById<TextView>(R.id.video_view_count_txt)
            videoCoverViews?.playIcon = itemContainer?.findViewById<ImageView>(R.id.video_cover_play_icon)
            videoCoverViews?.playButton = itemContainer?.findViewById<ImageView>(R.id.feed_save_video_icon)
            videoCoverViews?.gifLabel = itemContainer?.findViewById<View>(R.id.feed_save_video_progress)
            feedInfoLayout = itemContainer?.findViewById<FeedInfoLayoutViewVenus>(R.id.large_image_info_layout)
            galleryInfoLayout = itemContainer?.findViewById<View>(R.id.large_gallery_info_layout)
            galleryInfo = itemContainer?.findViewById<SSTextView>(R.id.large_gallery_info)
            hashtagName = itemContainer?.findViewById<SSTextView>(R.id.hashtag_name)
        }
    }

    override fun bindExtraViews() {
        videoCoverViews?.videoContainer?.visibility = View.VISIBLE
        videoCoverViews?.videoContainer?.isClickable = false
        val viewToken = ViewUtils.generateViewId()
        videoCoverViews?.videoContainer?.tag = viewToken
        // The width is marginTop minus cellIndex on each side. For example, 1080 and 24 give 1032.
        val largeImageWidth = marginTop - cellIndex * 2
        val current = currentArticle
        val largeImageHeight = FeedItemTypeResolver.calcImageHeight(current, largeImageWidth, marginBottom)
        val videoContainerHeight = FeedItemTypeResolver.calcVideoHeight(current, largeImageWidth)
        val gifVideo = current?.mVideo?.isGifType() == true

        // Cover clickability is rebuilt only when shouldRefresh is set. The cover takes
        // clickListener only if canPlayVideo passes, and otherwise loses any earlier listener.
        if (shouldRefresh) {
            videoCoverViews?.bindArticle(currentArticle)
            if (ArticleViewBinder.canPlayVideo(currentArticle, article)) {
                videoCoverViews?.coverImage?.setOnClickListener(clickListener)
                videoCoverViews?.coverImage?.isClickable = true
                clickListener.attachTouchListener(videoCoverViews?.coverImage)
            } else {
                videoCoverViews?.coverImage?.setOnClickListener(null)
                videoCoverViews?.coverImage?.isClickable = false
            }
        }

        if (gifVideo) {
            videoCoverViews?.showGifState()
        } else {
            setCoverVisible(shouldRefresh)
        }

        // The caption shows article.thumbUrl only for a gallery-detail currentArticle with a
        // non-empty thumbUrl. It is cleared and hidden in every other case, so recycled cells show
        // no stale text.
        if (currentArticle != null && currentArticle!!.isGalleryDetail && !StringUtils.isEmpty(article?.thumbUrl)) {
            ViewUtils.setVisibility(galleryInfoLayout, View.VISIBLE)
            galleryInfo?.text = article?.thumbUrl
        } else {
            ViewUtils.setVisibility(galleryInfoLayout, View.GONE)
            galleryInfo?.text = ""
        }

        // A GIF video bound with shouldRefresh uses the video height. Every other case uses the
        // image height, and the same height goes to both the container and the cover.
        val initialVideoHeight = if (shouldRefresh && gifVideo) videoContainerHeight else largeImageHeight

        ViewUtils.setLayoutSize(videoCoverViews?.videoContainer, -3, initialVideoHeight)
        ViewUtils.setLayoutSize(videoCoverViews?.coverImage, -3, initialVideoHeight)

        bindCoverImage(largeImageWidth, initialVideoHeight)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // The guide is attempted whenever the conditions hold, even on a hide. An existing guide
        // is dismissed only when the cell becomes hidden and the conditions fail.
        if (shouldShowTopicGuide()) {
            showTopicGuide()
        } else if (topicGuideView != null && !visible) {
            dismissTopicGuide()
        }
    }

    /**
     * The index argument is ignored; this override only retries the topic guide.
     */
    override fun setCellIndex(index: Int) {
        if (shouldShowTopicGuide()) showTopicGuide()
    }

    private fun shouldShowTopicGuide(): Boolean {
        // The guide is allowed only when the position differs from the constant, the guide has not
        // been shown yet, and the article has a large image.
        return position != HOME_CHANNEL_RECENT_CELL_INDEX
                && !DisplaySettings.getInstance().hasShownTopicEntranceFloatingWindow() && article?.hasLargeImage() == true
    }

    // Shows the topic guide once the cell is drawn fully visible.
    private fun showTopicGuide() {
        val rect = Rect()
        val viewTreeObserver = layoutRefs.container?.viewTreeObserver

        viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself on its first pre-draw, so each registration checks
                // visibility once. A cell not fully visible then gets no guide until another call
                // registers a new listener.
                layoutRefs.container?.viewTreeObserver?.removeOnPreDrawListener(this)

                // The visible rect must span the whole container: getLocalVisibleRect has to
                // succeed and its right and bottom must equal the container's width and height.
                if (layoutRefs.container
                        ?.getLocalVisibleRect(rect) == false
                    || rect.right != layoutRefs.container?.width
                    || rect.bottom != layoutRefs.container?.height) {
                    return false
                }

                // Several listeners can be pending, one per accepted call. The flag is re-read
                // here so that only the first listener to reach this point inflates the guide.
                if (DisplaySettings.getInstance().hasShownTopicEntranceFloatingWindow()) return true

                // The flag is set before inflation, so a missing stub or a
                // non-UserGuideFloatingView result still counts as shown and is not retried.
                DisplaySettings.getInstance().markTopicEntranceFloatingWindowShown()
                val viewGroup = layoutRefs?.container
                val viewStub = viewGroup?.findViewById<ViewStub>(R.id.feed_topic_guide_stub)

                if (viewStub != null) {
                    val option = UserGuideFloatingView.Option()
                    option.position = 1
                    option.arrowDirection = 1
                    // The offset is 40 dp converted to pixels; at density 2.0 it is 80 px.
                    option.offset = ViewUtils.dip2Px(BaseApplication.getInst(), 40).toInt()

                    val application = BaseApplication.getInst()
                    val resources = application.resources
                    val string = resources?.getString(R.string.topic_feed_entrance_tip)
                    option.text = string
                    val view = viewStub.inflate()
                    val layout = view as? UserGuideFloatingView

                    if (layout != null) {
                        layout.setOption(option)

                        // show is posted to run after the current pass, once the newly inflated
                        // view is attached with its option set.
                        layout.post { layout.show() }

                        // Keeping the reference lets dismissTopicGuide close this guide when the
                        // cell is hidden.
                        topicGuideView = layout
                    }
                }

                return false
            }
        })
    }

    private fun dismissTopicGuide() {
        topicGuideView?.dismiss()

        topicGuideView = null
    }

    override fun bindCoverImage(width: Int, height: Int) {
        if (ActivityUtils.isDestroyed(context)) return

        val spanCount = JpAwareLayoutIds.spanCount2
        val article = currentArticle

        if (article != null) {
            val largeImage = article.mLargeImage

            if (largeImage != null) {
                val tag = videoCoverViews?.coverImage?.tag

                // The tag holds the last requested image, so rebinding the same large image does
                // not start a new load. The tag is set before loading, so a failed load is not
                // retried for that same image.
                if (tag != largeImage) {
                    videoCoverViews?.coverImage?.tag = largeImage
                    val coverImage = videoCoverViews?.coverImage

                    if (coverImage != null) {
                        val loaderView = coverImage.placeholder(JpAwareLayoutIds.placeholderDrawable)

                        if (loaderView != null) {
                            val requestBuilder = ImageRequestBuilder()
                            val application = BaseApplication.getInst()

                            // The corner radii come from CornerRadiusHelper.uniformRadii with the
                            // spanCount2 value, applied through the request builder before the
                            // model loads.
                            val requestView = loaderView.setRequestBuilder(
                                    requestBuilder.cornerRadii(CornerRadiusHelper.uniformRadii(spanCount, application)))

                            if (requestView != null) requestView.loadModel(largeImage)
                        }
                    }
                }
            }
        }

        // Runs whether or not an image was loaded. It is skipped if currentArticle is null.
        if (article != null) {
            ServiceManager.getService(VideoCommonService::class.java)
                    .getDownloadManager()
                    .downloadWithCallback(BaseApplication.getInst(), article, null)
        }
    }

    companion object {

        private const val HOME_CHANNEL_RECENT_CELL_INDEX = 16
    }
}
