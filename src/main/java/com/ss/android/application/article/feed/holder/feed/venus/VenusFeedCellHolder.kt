/*
 * Shows one feed article as a cell with the title beside a picture, an info bar, overlays on the
 * picture for video length or gallery info, and optional status panels for the user's own posts or
 * for a video being saved. The constructor builds a debounced click listener and a pre-draw
 * listener, then caps the title lines. refresh() looks up the views once through ensureViews(),
 * picks one of three status modes and rebinds the title. It then re-arms the pre-draw listener,
 * which fixes margins and the title's line count once sizes are known. bindExtraViews() loads the
 * picture only when its URL changed. initPgcViews() inflates the status panels from stubs on first
 * need, and bindPgcStatus(), bindVideoDownload() and updateDownloadProgress() all write to those
 * panels.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.i18n.business.framework.init.service.FeatureFlags
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService
import com.bytedance.i18n.business.video.facade.service.image.ImageStyler
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.mine.BitFlags
import com.ss.android.application.article.favor.FavorDelegate
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.helper.JpAwareLayoutIds
import com.ss.android.application.article.feed.holder.snapshot.ArticleViewBinder
import com.ss.android.application.article.feed.view.CornerRadiusHelper
import com.ss.android.application.article.myposts.manager.MyPostsManager
import com.ss.android.application.article.myposts.view.MyDownloadProcessStatusView
import com.ss.android.application.article.myposts.view.MyPostProcessStatusView
import com.ss.android.application.article.view.feed.StaticTextView
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.common.util.DurationFormatter
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.loadModel
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.topbuzz.feature.contract.CellExtra
import com.ss.android.topbuzz.feature.contract.ViewMarker
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx
import com.ss.android.utils.kit.string.StringUtils

class VenusFeedCellHolder(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listCtx: ArticleActionCallback, position: Int, itemContext: CellExtra? = null) : BaseVenusViewHolder(parent, listAdapter, context, listCtx, position), ViewMarker {

    /**
     * The same view as commonLayoutInfo.staticTitle, captured by ensureViews(). It stays null
     * until the first refresh(), so updateMaxLines() and onMineStateChanged() do nothing to it
     * before then.
     */
    private var titleView: StaticTextView? = null
    private var hashtagName: SSTextView? = null
    private val listAdapter: ArticleListAdapter
    private var videoTimeLayout: View? = null
    private var videoTimeText: TextView? = null
    private var rightPic: SSImageView? = null
    private var centerCoverIcon: ImageView? = null
    private var galleryInfoView: TextView? = null
    private var galleryInfoLayout: View? = null
    /**
     * Set to 4 in the constructor. updateMaxLines() lowers it to 3 only when the title line mode
     * is 0 and otherwise keeps the value it had, then copies it into titleLines.
     */
    private var maxLines: Int = 0
    // The title's limit before the pre-draw pass cuts lines to fit the picture.
    private var titleLines: Int = 3
    private var pgcUploadStatus: MyPostProcessStatusView? = null
    private var pgcDownloadStatus: MyDownloadProcessStatusView? = null
    private var pgcStatusBelowImg: View? = null
    private var pgcStatusTipText: TextView? = null
    private var pgcRejectIcon: SSImageView? = null
    private var pgcMoreAction: View? = null
    /**
     * Makes ensureViews() run its findViewById lookups only once for each holder, however often it
     * is rebound.
     */
    private var viewsInitialized: Boolean = false
    /**
     * One listener for both the hashtag label and the download status view, with a 1000 ms
     * debounce so a double tap acts once.
     */
    private val clickListener: DebouncedClickListener
    /**
     * Removed and added again on every refresh(), so it runs once for each bind, after the title
     * has been measured.
     */
    private val preDrawListener: ViewTreeObserver.OnPreDrawListener

    /**
     * Exposes the same view as pgcDownloadStatus. The click listener compares the clicked view
     * against it to tell the two click targets apart.
     */
    val downloadStatusView: MyDownloadProcessStatusView?
        get() = pgcDownloadStatus

    /**
     * Prefers the article's middle image. Failing that, it takes the first non-null entry of the
     * image list, so [null, B, C] gives B. It returns null when neither exists.
     */
    private val middleImage: ImageInfo?
        get() {
            var currentArticle = currentArticle
            if (currentArticle != null && currentArticle.mMiddleImage != null) {
                return currentArticle.mMiddleImage
            }
            currentArticle = currentArticle
            return if (currentArticle != null && currentArticle.mImageInfoList != null) {
                for (imageInfo in currentArticle.mImageInfoList) {
                    if (imageInfo != null) {
                        return imageInfo
                    }
                }
                null
            } else null
        }

    override fun getLayoutId(): Int = JpAwareLayoutIds.itemSpacing

    override fun getVideoLayoutId(): Int = JpAwareLayoutIds.rightImageDeleteLayout

    /**
     * Null until ensureViews() has run in the first refresh().
     */
    override fun getTransitionView(): View? = rightPic

    /**
     * Both listeners must exist before initLayout(), because refresh() hands preDrawListener to
     * the title's view tree observer.
     */
    init {
        this.itemContext = itemContext
        this.listAdapter = listAdapter
        maxLines = 4
        clickListener = object : DebouncedClickListener(1000L) {
            override fun onDebouncedClick(v: View) {
                // A hashtag tap opens the article through listCtx. A tap on the download view
                // dismisses the item only once some progress has been made, so a tap at progress 0
                // is ignored.
                if (v == hashtagName) {
                    listCtx.onItemClicked(article)
                } else if (v == downloadStatusView) {
                    val view = downloadStatusView
                    if (view != null && view.getProgress() > 0) {
                        actionHandler?.onItemDismissed(article)
                    }
                }
            }
        }
        // Lines up the title and the info bar with the picture once the title has been laid out
        preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val textView = if (commonLayoutInfo != null) commonLayoutInfo?.staticTitle else null
                var res = true
                // If the title, info bar or picture is missing, nothing is changed and true is
                // returned. The listener is then not removed, so it runs again on the next
                // pre-draw.
                if (textView != null && feedInfoLayout != null && rightPic != null) {
                    // Removed first, so the adjustment runs once per refresh. The only exception
                    // is the line-cutting branch, which adds it back.
                    textView.viewTreeObserver.removeOnPreDrawListener(this)
                    var topMargin = 0f
                    // A one-line title is centred against the picture. Example: picture 120 px,
                    // title 40 px, info bar 30 px, 8 dp = 16 px gives (120 - 40 - 30 - 16) / 2 =
                    // 17 px. That value becomes the title's top margin and the info bar's bottom
                    // margin. Titles with more lines get 0.
                    if (textView.lineCount == 1) {
                        topMargin = (rightPic!!.height.toFloat() - textView.height - (feedInfoLayout?.height ?: 0)
                                - ViewUtils.dipToPx(textView.context, 8).toFloat()) / 2
                    }
                    var params = textView.layoutParams

                    if (params is ViewGroup.MarginLayoutParams) {
                        // A margin is written only when it differs. Writing it sets res to false,
                        // which cancels this frame so the new margins are laid out before anything
                        // is drawn. Unchanged margins leave the frame to draw.
                        if (params.topMargin != topMargin.toInt()) {
                            params.topMargin = topMargin.toInt()
                            textView.layoutParams = params
                            res = false
                        }
                    }

                    val infoParams = feedInfoLayout?.layoutParams
                    if (infoParams is ViewGroup.MarginLayoutParams && infoParams.bottomMargin != topMargin.toInt()) {
                        infoParams.bottomMargin = topMargin.toInt()
                        feedInfoLayout?.layoutParams = infoParams
                        res = false
                    }

                    // In this layout mode, a three-line title puts the info bar under the picture
                    // with an 8 dp gap and lets the frame draw at once. Any other line count
                    // places the bar left of the picture, aligned to its bottom. Both cases
                    // replace the bar's layout params with new ones.
                    if (JpAwareLayoutIds.isEnabled) {
                        if (textView.lineCount == 3) {
                            val feedInfoParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            feedInfoParams.addRule(RelativeLayout.BELOW, R.id.right_pic)
                            feedInfoParams.addRule(RelativeLayout.LEFT_OF, R.id.root)
                            feedInfoParams.topMargin = 8.dpToPx(context).toInt()
                            feedInfoLayout?.layoutParams = feedInfoParams
                            return true
                        }

                        val feedInfoParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        feedInfoParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.right_pic)
                        feedInfoParams.addRule(RelativeLayout.LEFT_OF, R.id.right_pic)
                        feedInfoParams.topMargin = 0
                        feedInfoLayout?.layoutParams = feedInfoParams
                    } else {
                        // Title and info bar taller than the picture: drop one title line
                        if (textView.maxLines > 1 && textView.height + (feedInfoLayout?.height ?: 0) + 5.dpToPx(context).toInt() > (rightPic?.height ?: 0)) {
                            // Cuts one line from the current limit and cancels this frame. The
                            // listener is added again, so the fit is re-checked on the next pass.
                            textView.maxLines = textView.maxLines - 1
                            textView.viewTreeObserver.addOnPreDrawListener(this)
                            return false
                        }
                    }
                }

                return res
            }
        }
        initLayout()
    }

    /**
     * Picks one of three modes. The my-posts status comes first. The video download panel applies
     * when the feature flag is on, the article is a video that is not a special source, and
     * FavorDelegate reports it as a favourite. Otherwise every status view is hidden and the info
     * bar is shown.
     */
    override fun refresh() {
        var hashtag: String? = null

        ensureViews()
        if (this.inMyPosts) {
            bindPgcStatus()
        } else if (FeatureFlags.videoDownloadEnabled && currentArticle.isVideoDetail && !currentArticle.isSpecialVideoSource
            && FavorDelegate.isFavorite(actionHandler)
        ) {
            bindVideoDownload()
        } else {
            ViewUtils.setVisibility(pgcViews?.layoutView, View.INVISIBLE)
            ViewUtils.setVisibility(pgcStatusBelowImg, View.GONE)
            ViewUtils.setVisibility(pgcUploadStatus, View.INVISIBLE)
            ViewUtils.setVisibility(pgcDownloadStatus, View.INVISIBLE)
            ViewUtils.setVisibility(feedInfoLayout, View.VISIBLE)
        }

        val staticTitle = commonLayoutInfo.staticTitle
        val viewTreeObserver = staticTitle.viewTreeObserver
        // The listener is removed before it is added, so repeated refreshes never register it
        // twice. maxLines is reset to titleLines so lines cut by an earlier pre-draw pass do not
        // carry over to this bind.
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        staticTitle.maxLines = titleLines
        staticTitle.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        ArticleViewBinder.bindTitleColor(this, staticTitle, article)


        // The info bar is bound only when visible, so it is skipped in the two status modes, which
        // set it INVISIBLE.
        if (feedInfoLayout != null && feedInfoLayout?.visibility == View.VISIBLE) {
            feedInfoLayout?.bindFeedData(this)
        }
        // The hashtag is the name of the first non-null official forum entry, and null when the
        // list is missing, empty or all null. The result of bindHashtag decides where
        // applyImageLayout puts the info bar. Hashtag feeds skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !listAdapter.isHashtagFeed()) {
            if (article != null && article.article != null && article.article.babeOfficialForumList != null) {
                for (item in article.article.babeOfficialForumList) {
                    if (item != null) {
                        hashtag = item.name
                        break
                    }
                }
            }
            applyImageLayout(ArticleViewBinder.bindHashtag(hashtagName, hashtag))
            hashtagName?.setOnClickListener(clickListener)
        }
    }

    /**
     * The picture's URL is kept as a tag on rightPic. A rebind with the same URL returns early and
     * skips both the overlay update and the image load. A new URL is stored first, then the
     * overlays are bound and the image loaded.
     */
    override fun bindExtraViews() {
        val middleImage = middleImage
        val objImageInfoUrl = if (rightPic == null) null else rightPic?.getTag(R.id.tag_image_info)
        val imageInfoUrl = if (objImageInfoUrl is String) objImageInfoUrl else null
        if (StringUtils.equal(imageInfoUrl, middleImage?.mImageInfoUrl)) return
        rightPic?.setTag(R.id.tag_image_info, middleImage?.mImageInfoUrl)
        bindVideoTime()
        loadImage()
    }

    /**
     * The MyPostsManager is created once with the status views of both panels, then reused for
     * every later bind of this holder. The upload status shows for local posts, or for posts that
     * cannot be played yet.
     */
    private fun bindPgcStatus() {
        initPgcViews()
        val manager = myPostsManager ?: MyPostsManager(article, pgcViews?.statusText, pgcStatusTipText, pgcViews?.rejectIcon, pgcRejectIcon, pgcViews?.moreAction, pgcMoreAction, pgcUploadStatus).apply {
            myPostsManager = this
        }

        manager.bindArticle(currentArticle, article)
        val task = currentArticle.ugcUploadTask as? UgcUploadTask
        manager.updateStatus(task)
        ViewUtils.setVisibility(pgcViews?.layoutView, View.VISIBLE)
        ViewUtils.setVisibility(pgcStatusBelowImg, View.GONE)
        ViewUtils.setVisibility(pgcUploadStatus, if (currentArticle.isLocalPgc || currentArticle.isPgc && !currentArticle.isPgcCanPlay) View.VISIBLE else View.INVISIBLE)
        ViewUtils.setVisibility(pgcDownloadStatus, View.INVISIBLE)
        // INVISIBLE rather than GONE, so the info bar keeps its space while the status panel
        // covers it.
        ViewUtils.setVisibility(feedInfoLayout, View.INVISIBLE)
    }

    /**
     * The status texts are recoloured and the more-action views hidden. When the download state is
     * 2, every download view is hidden. Otherwise the download view is reset and made clickable.
     * State 0 shows no text, and any other state shows the stopped text in both panels.
     */
    private fun bindVideoDownload() {
        initPgcViews()
        ViewUtils.setVisibility(feedInfoLayout, View.INVISIBLE)
        val downloadManager = ServiceManager.getService(VideoCommonService::class.java).getDownloadManager()

        val downloadState = downloadManager.getDownloadState(currentArticle.preloadKey)
        pgcViews?.statusText?.setTextColor(-0xc76810)
        pgcStatusTipText?.setTextColor(-0xc76810)
        ViewUtils.setVisibility(pgcViews?.moreAction, View.INVISIBLE)
        ViewUtils.setVisibility(pgcMoreAction, View.GONE)
        if (downloadState == 2) {
            ViewUtils.setVisibility(pgcDownloadStatus, View.INVISIBLE)
            ViewUtils.setVisibility(pgcUploadStatus, View.INVISIBLE)
            ViewUtils.setVisibility(pgcViews?.statusText, View.INVISIBLE)
        } else {
            ViewUtils.setVisibility(pgcDownloadStatus, View.VISIBLE)
            pgcDownloadStatus?.reset()
            pgcDownloadStatus?.setOnClickListener(clickListener)
            ViewUtils.setVisibility(pgcUploadStatus, View.INVISIBLE)
            if (downloadState == 0) {
                ViewUtils.setVisibility(pgcViews?.statusText, View.INVISIBLE)
                ViewUtils.setVisibility(pgcStatusTipText, View.GONE)
            } else {
                ViewUtils.setVisibility(pgcViews?.statusText, View.VISIBLE)
                pgcViews?.statusText?.text = "Stopped, Continue Saving"
                ViewUtils.setVisibility(pgcStatusTipText, View.VISIBLE)
                pgcStatusTipText?.text = "Stopped, Continue Saving"
            }
        }
    }

    /**
     * The checks run in order, so a multi-image article takes the first branch even if it is also
     * a video. A video's duration in seconds is formatted as a timer, and a duration of 0 or less
     * hides the time layout and clears its text. A gallery shows article.thumbUrl as its label,
     * but only when that value is not empty.
     */
    private fun bindVideoTime() {
        if (currentArticle.isMultiImageBuzz) {
            ViewUtils.setVisibility(videoTimeLayout, View.GONE)
            ViewUtils.setVisibility(centerCoverIcon, View.VISIBLE)
            ViewUtils.setVisibility(galleryInfoLayout, View.GONE)
            centerCoverIcon?.let { ServiceManager.getService(ImageStyler::class.java).applyStyleLevel(it, 7) }
        } else if (currentArticle.isVideoDetail) {
            ViewUtils.setVisibility(centerCoverIcon, View.VISIBLE)
            ViewUtils.setVisibility(galleryInfoLayout, View.GONE)
            centerCoverIcon?.let { ServiceManager.getService(ImageStyler::class.java).applyStyleLevel(it, 6) }
            if (currentArticle.mVideo.duration > 0) {
                ViewUtils.setVisibility(videoTimeLayout, View.VISIBLE)
                videoTimeText?.text = DurationFormatter.secondsToTimer(currentArticle.mVideo.duration.toLong())
            } else {
                ViewUtils.setVisibility(videoTimeLayout, View.GONE)
                videoTimeText?.text = ""
            }
        } else if (currentArticle.isGalleryDetail && !StringUtils.isEmpty(article.thumbUrl)) {
            ViewUtils.setVisibility(videoTimeLayout, View.GONE)
            ViewUtils.setVisibility(centerCoverIcon, View.GONE)
            ViewUtils.setVisibility(galleryInfoLayout, View.VISIBLE)
            galleryInfoView?.text = article.thumbUrl
        } else {
            ViewUtils.setVisibility(videoTimeLayout, View.GONE)
            ViewUtils.setVisibility(centerCoverIcon, View.GONE)
            ViewUtils.setVisibility(galleryInfoLayout, View.GONE)
        }
    }

    /**
     * The hard casts throw if a view is missing or has another type. centerCoverIcon is the
     * exception: its safe cast leaves it null instead.
     */
    private fun ensureViews() {
        if (viewsInitialized) return
        viewsInitialized = true
        val container = commonLayoutInfo.container
        rightPic = container.findViewById<View>(R.id.right_pic) as SSImageView
        videoTimeLayout = container.findViewById(R.id.right_video_time_layout)
        videoTimeText = container.findViewById<View>(R.id.right_video_time_txt) as TextView
        centerCoverIcon = container.findViewById<View>(R.id.center_cover_icon) as? ImageView
        pgcUploadStatus = container.findViewById<View>(R.id.pgc_upload_status_layout) as MyPostProcessStatusView
        pgcDownloadStatus = container.findViewById<View>(R.id.pgc_download_status_layout) as MyDownloadProcessStatusView
        galleryInfoLayout = container.findViewById(R.id.right_gallery_info_layout)
        galleryInfoView = container.findViewById(R.id.right_gallery_info)
        feedInfoLayout = container.findViewById(R.id.right_image_info_layout)
        hashtagName = container.findViewById(R.id.hashtag_name)
        titleView = commonLayoutInfo.staticTitle
    }

    /**
     * A null flag or an API level below 17 leaves the layout unchanged. Hashtag feeds anchor the
     * bar to the picture's wrapper rather than the picture itself.
     */
    private fun applyImageLayout(b: Boolean?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return
        }

        b ?: return

        // This cast throws if the info bar is missing or its parent is not a RelativeLayout.
        val layoutParams = feedInfoLayout?.layoutParams as RelativeLayout.LayoutParams

        val anchorId = if (listAdapter.isHashtagFeed()) R.id.right_pic_wrapper
        else R.id.right_pic

        // true: the info bar goes below the anchor; false: it sits beside the anchor, aligned to its bottom
        if (b) {
            // The opposite rules are removed first because the params keep rules from earlier
            // binds. Without that, BELOW and ALIGN_BOTTOM could both apply at once.
            layoutParams.apply {
                removeRule(RelativeLayout.ALIGN_BOTTOM)
                removeRule(RelativeLayout.START_OF)
                removeRule(RelativeLayout.LEFT_OF)
                addRule(RelativeLayout.ALIGN_PARENT_START)
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                addRule(RelativeLayout.BELOW, anchorId)
                topMargin = ViewUtils.dip(8).toInt()
            }
        } else {
            layoutParams.apply {
                removeRule(RelativeLayout.ALIGN_PARENT_START)
                removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                removeRule(RelativeLayout.BELOW)
                addRule(RelativeLayout.ALIGN_BOTTOM, anchorId)
                addRule(RelativeLayout.START_OF, anchorId)
                addRule(RelativeLayout.LEFT_OF, anchorId)
            }
        }

        feedInfoLayout?.layoutParams = layoutParams
    }

    /**
     * cellIndex is set even when commonLayoutInfo is null. The title starts capped at 3 lines.
     */
    private fun initLayout() {
        cellIndex = context.resources.getDimensionPixelSize(R.dimen.venus_cell_horizon_padding)
        if (commonLayoutInfo == null) return
        val staticTitle = commonLayoutInfo.staticTitle ?: return
        staticTitle.maxLines = 3
    }

    /**
     * The corner radius comes from JpAwareLayoutIds.spanCount2. Every step of the chain is
     * null-safe, so nothing loads before ensureViews() has found rightPic.
     */
    private fun loadImage() {
        val middleImage = middleImage
        val roundRadius = JpAwareLayoutIds.spanCount2
        rightPic?.setPlaceholderRes(JpAwareLayoutIds.placeholderDrawable)
                ?.setRequestBuilder(ImageRequestBuilder().cornerRadii(CornerRadiusHelper.uniformRadii(roundRadius, context)))
                ?.loadModel(middleImage)
    }

    /**
     * Only a set flag re-applies the line limit and rebinds the title, and the title keeps its
     * current limit otherwise.
     */
    override fun onMineStateChanged(event: BitFlags) {
        if (event.isFlagSet) {
            updateMaxLines()
            ArticleViewBinder.bindStaticTitle(this, titleView, article)
        }
    }

    /**
     * The new limit is stored in titleLines as well, so the next refresh() starts from it.
     */
    private fun updateMaxLines() {
        val appData = AppData.inst()
        if (appData.titleLineMode == 0) {
            maxLines = 3
        }
        titleLines = maxLines
        titleView?.maxLines = maxLines
    }

    /**
     * Updates for other articles' keys are ignored. For 0 to 99 the progress view is shown and
     * both texts read, for example, "Saving 42%". At 100 the progress view and texts are hidden.
     * Any other value changes nothing.
     */
    fun updateDownloadProgress(key: String, progress: Int) {
        if (!TextUtils.equals(key, currentArticle.preloadKey)) {
            return
        }
        if (progress in 0..99) {
            ViewUtils.setVisibility(pgcDownloadStatus, View.VISIBLE)
            pgcDownloadStatus?.setProgress(progress)
            val text = "Saving " + progress + '%'.toString()
            pgcViews?.statusText?.text = text
            pgcViews?.statusText?.setTextColor(-0xc76810)
            pgcStatusTipText?.text = text
            pgcStatusTipText?.setTextColor(-0xc76810)
        } else if (progress == 100) {
            ViewUtils.setVisibility(pgcDownloadStatus, View.INVISIBLE)
            ViewUtils.setVisibility(pgcViews?.statusText, View.INVISIBLE)
            ViewUtils.setVisibility(pgcStatusTipText, View.INVISIBLE)
        }
    }

    /**
     * A ViewStub can be inflated only once and then leaves the view tree. The null checks stop a
     * second call from looking up a stub that is gone. The panel under the picture starts GONE,
     * and the bind methods decide when to show it.
     */
    override fun initPgcViews() {
        if (pgcViews?.layoutView == null) {
            val stub = commonLayoutInfo.container.findViewById<View>(R.id.feed_info_pgc_process_layout_stub) as ViewStub
            pgcViews?.layoutView = stub.inflate()
            pgcViews?.statusText = pgcViews?.layoutView?.findViewById<View>(R.id.pgc_status_tip) as TextView
            pgcViews?.moreAction = pgcViews?.layoutView?.findViewById(R.id.pgc_more_action)
            pgcViews?.rejectIcon = pgcViews?.layoutView?.findViewById(R.id.pgc_reject_icon)
        }
        if (pgcStatusBelowImg == null) {
            pgcStatusBelowImg = (commonLayoutInfo.container?.findViewById<View>(R.id.feed_info_pgc_process_layout_stub_below_img) as? ViewStub)?.inflate()
            pgcStatusTipText = pgcStatusBelowImg?.findViewById<View>(R.id.pgc_status_tip) as? TextView
            pgcMoreAction = pgcStatusBelowImg?.findViewById(R.id.pgc_more_action)
            pgcRejectIcon = pgcStatusBelowImg?.findViewById(R.id.pgc_reject_icon)
            pgcStatusBelowImg?.visibility = View.GONE
        }
    }
}
