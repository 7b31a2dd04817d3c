/*
 * Renders an opinion feed cell whose body is one large picture or video cover, with title, header
 * and image all taken from the reposted article when there is one, else from the cell's own
 * article. Both bind entry points store the cell, list type and card in fields and bind the title
 * first. They then route to either the general large-image binding or, on the request-code path, a
 * repost-specific one. Every route ends in applyLargeImage, which sizes the cover to the screen
 * width minus padding and loads it. The lateinit views and screen metrics filled by inflateViews
 * are read by every later step, and clicks on the image open the photo viewer from the stored cell
 * and list type.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService
import com.bytedance.i18n.business.video.facade.service.image.ImageStyler
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.opinions.OpinionBodyFactory
import com.ss.android.application.app.opinions.imageviewer.OpinionImageViewerFragment
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.feed.card.FeedVideoCard
import com.ss.android.application.article.feed.holder.snapshot.ArticleViewBinder
import com.ss.android.application.article.view.DoubleTapHandler
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.loadModel
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.model.EventNames
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.topbuzz.feature.contract.ServiceDelegate
import com.ss.android.uilib.utils.ViewUtils

open class OpinionBodyLargeImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    AbsOpinionBodyView(context, attrs, defStyle), View.OnClickListener {
    override val layoutId: Int
        get() = R.layout.opinion_content_body_layout_large_image
    /**
     * Cast to OpinionAutoCollapseTextView in bindRepostTitle, so the view found for this id must
     * be of that type.
     */
    override lateinit var mTitle: View
    /**
     * Holds the cover image, the fragment container and the video time and play overlays; each
     * image bind gives its container a newly generated id.
     */
    protected lateinit var mLargeImageLayoutStub: OpinionLargeImageView

    /**
     * Set once in inflateViews; twice this padding is taken off the screen width to get the image
     * width.
     */
    private var mCellHorizontalPadding: Int = 0
    private var mScreenWidth: Int = 0
    /**
     * Caps the computed image height in applyLargeImage.
     */
    private var mScreenHeight: Int = 0
    /**
     * Last cell passed to a bind, read later by onClick and init; a bind with a null cell returns
     * before this is assigned, so the previous cell stays.
     */
    private var mCellRef: FeedItem? = null

    /**
     * Besides this view's own children, also fills the repost source name, avatar and group fields
     * declared in the parent class.
     */
    override fun inflateViews() {
        super.inflateViews()
        mTitle = findViewById(R.id.opinion_large_image_kol_title)
        mLargeImageLayoutStub = findViewById(R.id.opinion_large_image_layout_stub)
        mScreenWidth = ViewUtils.getScreenWidth(context)
        mScreenHeight = ViewUtils.getScreenHeight(context)
        mCellHorizontalPadding =
            context.resources.getDimensionPixelSize(R.dimen.venus_cell_horizon_padding)
        mRepostedRootAuthorSourceName = findViewById(R.id.opinion_repost_source_name)
        mRepostedRootAuthorSourceAvatar = findViewById(R.id.opinion_repost_source_avatar)
        mRepostedRootAuthorGroup = findViewById(R.id.opinion_repost_source_group)
    }

    /**
     * Binds both the collapsible title and the header from the chosen article; when both articles
     * are null nothing is bound.
     */
    private fun bindRepostTitle(cellRef: FeedItem) {
        // Use the reposted article if present, otherwise the cell's own article
        var mRepostArticle: Article? = cellRef.article?.mRepostArticle
        mRepostArticle = if (mRepostArticle == null) {
            cellRef.article
        } else {
            mRepostArticle
        }
        if (mRepostArticle != null) {
            OpinionDetailPresenter.bindTitle(
                mTitle as OpinionAutoCollapseTextView,
                mRepostArticle!!,
                mIsContentExpandable,
                isInFeed
            )
            bindHeader(mRepostArticle!!)
        }
    }

    /**
     * Binds with a new FeedVideoCard and no tap handler; bindLargeImage then stores that new card
     * in mLargeImageLayoutVal, replacing the one stored by the caller.
     */
    private fun bindLargeImageDefault(cellRef: FeedItem) {
        bindLargeImage(cellRef, FeedVideoCard(), null)
    }

    override fun bindOpinion(
        cellRef: FeedItem?,
        videoCard: FeedVideoCard?,
        listType: Int,
        tapHandler: DoubleTapHandler?
    ) {
        super.bindOpinion(cellRef, videoCard, listType, tapHandler)
        // A null cell is only reported; the view keeps whatever the previous bind left in it.
        if (cellRef == null) {
            ThrowableReporter.reportThrowable(Throwable("Unexpected Null Value!"))
            return
        }
        mCellRef = cellRef
        mListType = listType
        // A missing card is replaced by a new FeedVideoCard so every later step gets one to bind
        // into.
        mLargeImageLayoutVal = (if (videoCard == null) FeedVideoCard() else videoCard)
        bindRepostTitle(cellRef)
        bindLargeImage(cellRef, mLargeImageLayoutVal, tapHandler)
    }

    /**
     * requestCode is only forwarded to the parent; this method uses the shared fields and the
     * chosen article's list style to pick the image binding.
     */
    override fun bindOpinionWithRequestCode(
        cellRef: FeedItem?,
        videoCard: FeedVideoCard?,
        listType: Int,
        requestCode: Int
    ) {
        super.bindOpinionWithRequestCode(cellRef, videoCard, listType, requestCode)
        if (cellRef == null) {
            ThrowableReporter.reportThrowable(Throwable("Unexpected Null Value!"))
            return
        }
        mCellRef = cellRef
        mListType = listType
        mLargeImageLayoutVal = (if (videoCard == null) FeedVideoCard() else videoCard)
        bindRepostTitle(cellRef)
        // Use the reposted article if present, otherwise the cell's own article
        val mRepostArticle = cellRef.article?.mRepostArticle ?: cellRef.article
        if (mRepostArticle != null) {
            // LIST_STYLE_KOL_SINGLE_IMAGE takes the default image path; every other style takes the
            // repost path with the card stored just above.
            if (mRepostArticle.mListStyle == Article.LIST_STYLE_KOL_SINGLE_IMAGE) {
                bindLargeImageDefault(cellRef)
            } else {
                // The card was stored a few lines above, so it is not null here.
                bindRepostLargeImage(mLargeImageLayoutVal!!, cellRef)
            }
        }
    }

    /**
     * Picks the article, stores the card as mLargeImageLayoutVal, gives the container a new id
     * that is also kept as the stub's tag, binds card and article, and applies the cover image.
     * Videos then get click and touch handling only when canPlayVideo allows it and are passed to
     * the download manager; a non-video article is clickable only for LIST_STYLE_KOL_SINGLE_IMAGE.
     */
    protected fun bindLargeImage(
        cellRef: FeedItem,
        videoCard: FeedVideoCard?,
        tapHandler: DoubleTapHandler?
    ) {
        // Use the reposted article if present, otherwise the cell's own article
        var mRepostArticle: Article? = cellRef.article?.mRepostArticle
        mRepostArticle = if (mRepostArticle == null) cellRef.article else mRepostArticle
        if (mRepostArticle != null) {
            val mLargeImageLayout = if (videoCard == null) FeedVideoCard() else videoCard
            mLargeImageLayoutVal = mLargeImageLayout
            val viewId = ViewUtils.generateViewId()
            mLargeImageLayoutStub.tag = viewId
            mLargeImageLayoutStub.fragment_container.id = viewId
            mLargeImageLayoutStub.bindLargeImageLayout(mLargeImageLayout)
            mLargeImageLayout.bindArticle(mRepostArticle)
            applyLargeImage(mRepostArticle, mLargeImageLayout)
            if (mRepostArticle.isVideoDetail) {
                // Video
                var clickItem = cellRef
                // For a repost the click target is a new FeedItem that keeps the cell's category
                // and source but carries the repost article and its behot time.
                if (isRepost) {
                    clickItem = FeedItem(
                        cellRef.category,
                        cellRef.source,
                        mRepostArticle.mBehotTime,
                        mRepostArticle
                    )
                }
                if (ArticleViewBinder.canPlayVideo(mRepostArticle, clickItem)) {
                    mLargeImageLayoutStub.large_image.isClickable = true
                    mLargeImageLayoutStub.large_image.setOnClickListener(tapHandler)
                    tapHandler?.attachTouchListener(mLargeImageLayoutStub.large_image)
                    if (isRepost) {
                        // Stores the wrapped repost item on the image under clicked_reposted_cell,
                        // so whoever reads that tag gets the repost rather than the outer cell.
                        mLargeImageLayoutStub.large_image.setTag(R.id.clicked_reposted_cell, clickItem)
                    }
                } else {
                    mLargeImageLayoutStub.large_image.setOnClickListener(null)
                    mLargeImageLayoutStub.large_image.isClickable = false
                }

                // Runs for every video article, whether or not it can be played here.
                ServiceManager.getService(VideoCommonService::class.java)
                    .getDownloadManager()
                    .downloadWithCallback(context, mRepostArticle!!, null)
            } else {
                if (mRepostArticle.mListStyle == Article.LIST_STYLE_KOL_SINGLE_IMAGE) {
                    // Only LIST_STYLE_KOL_SINGLE_IMAGE opens the image viewer through onClick; other
                    // non-video styles are reported and get no click.
                    mLargeImageLayoutStub.large_image.setOnClickListener(this)
                } else {
                    ThrowableReporter
                        .reportSafely(Throwable("Not Supported listType=${mRepostArticle.mListStyle}"))
                }
            }
        }
    }

    /**
     * Unlike bindLargeImage, this sets no click listener and does not replace
     * mLargeImageLayoutVal; it lays out the container, styles the gif icon and applies the cover.
     * The article is read here without a null-safe call.
     */
    private fun bindRepostLargeImage(videoCard: FeedVideoCard, cellRef: FeedItem) {
        // Use the reposted article if present, otherwise the cell's own article
        var mRepostArticle: Article? = cellRef.article.mRepostArticle
        mRepostArticle = if (mRepostArticle == null) cellRef.article else mRepostArticle
        if (mRepostArticle != null) {
            val viewId = ViewUtils.generateViewId()
            mLargeImageLayoutStub.tag = viewId
            mLargeImageLayoutStub.fragment_container.id = viewId
            mLargeImageLayoutStub.bindLargeImageLayout(videoCard)
            // Apply default style first
            ServiceManager.getService(ImageStyler::class.java).applyDefaultStyle(videoCard.gifIcon)
            videoCard.setVisible(false)
            applyLargeImage(mRepostArticle!!, videoCard)
        }
    }

    private fun applyLargeImage(article: Article?, card: FeedVideoCard) {
        // Corner radii: four values 0, 0, 6, 6 for a repost, one uniform 6 otherwise, and eight
        // zeros when no provider is available.
        val service = ServiceDelegate.getCornerRadiusProvider()
        val destImageRadius: FloatArray?
        destImageRadius = if (isRepost) {
            service?.cornerRadii(0, 0, 6, 6, context)
        } else {
            service?.uniformRadii(6, context)
        }
        val imageInfo = this.getImageInfo(article)
        val isVideo = article?.isVideoDetail ?: false
        // A special video source shows the gif state; otherwise the card is visible only for
        // video, and outside the feed its duration and gif icon are hidden.
        if (article?.isSpecialVideoSource == true) {
            card.showGifState()
        } else {
            card.setVisible(isVideo)
            if (!this.isInFeed) {
                ViewUtils.setVisibility(card.durationLayout, View.GONE)
                ViewUtils.setVisibility(card.gifIcon, View.GONE)
            }
        }
        ViewUtils.setVisibility(card.titleText, View.GONE)
        // Load, resize and overlay updates run only when the image info differs from the one
        // tagged on the cover, so rebinding the same image skips all of them.
        if (card.coverImage.getTag(R.id.tag_image_info) != imageInfo) {
            card.coverImage.setTag(R.id.tag_image_info, imageInfo)
            // Example: a 1080 px screen with 32 px padding gives 1080 - 64 = 1016 px.
            val screenWidth: Int =
                mScreenWidth - mCellHorizontalPadding * 2
            val largeImgHeight = this.calcImageHeight(imageInfo, screenWidth, mScreenHeight)
            card.coverImage.placeholder(R.drawable.default_simple_image_holder_listpage)
                .resize(screenWidth, largeImgHeight)
                .setRequestBuilder(
                    ImageRequestBuilder().cornerRadii(
                        destImageRadius
                            ?: floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                    )
                )
                .loadModel(imageInfo)
            ViewUtils.setViewSize(
                this.mLargeImageLayoutStub, -3,
                largeImgHeight
            )
            ViewUtils.setViewSize(
                this.mLargeImageLayoutStub.large_image, -3,
                largeImgHeight
            )
            ViewUtils.setViewVisibility(
                this.mLargeImageLayoutStub.mVideoCoverTimeTxt,
                if (isVideo) View.VISIBLE else View.GONE
            )
            ViewUtils.setViewVisibility(
                this.mLargeImageLayoutStub.mVideoCoverPlayIcon,
                if (isVideo) View.VISIBLE else View.GONE
            )
        }
    }

    /**
     * Picks, in order, the first non-null entry of mImageInfoList, then mLargeImage, then
     * mMiddleImage, else null.
     */
    private fun getImageInfo(article: Article?): ImageInfo? {
        var imageInfo: ImageInfo? = null
        val imageInfoList = article?.mImageInfoList
        val firstImageInfo = imageInfoList?.firstOrNull { it != null }
        if (firstImageInfo != null) {
            imageInfo = firstImageInfo
        } else if (article?.mLargeImage != null) {
            imageInfo = article.mLargeImage
        }
        return imageInfo ?: if (article?.mMiddleImage == null) null else article.mMiddleImage
    }

    /**
     * Scales the image to maxWidth keeping its aspect ratio, with integer division, and caps the
     * result at maxHeight. Example: width 1016 and an 800x600 image give 1016 * 600 / 800 = 762.
     * The result is 0 when the info is null, maxWidth is not positive, or either image dimension
     * is not positive.
     */
    private fun calcImageHeight(imageInfo: ImageInfo?, maxWidth: Int, maxHeight: Int): Int {
        var retHeight = 0
        if (imageInfo != null) {
            if (maxWidth > 0) {
                retHeight = if (imageInfo.mHeight > 0 && imageInfo.mWidth > 0) {
                    maxWidth * imageInfo.mHeight / imageInfo.mWidth
                } else {
                    0
                }
                if (retHeight > maxHeight) {
                    retHeight = maxHeight
                }
            }
        }
        return retHeight
    }

    /**
     * Reacts only to the large image. It registers that image as the viewer's transition view and
     * records statistics, sending the group click only in the feed. It then opens the photo viewer
     * on a one-item page at position 0.
     */
    override fun onClick(view: View?) {
        if (view == mLargeImageLayoutStub.large_image) {
            OpinionImageViewerFragment.setTransitionViewProvider(object : com.ixigua.touchtileimageview.g() {
                override fun c(index: Any): View? {
                    return mLargeImageLayoutStub.large_image
                }
            })
            if (isInFeed) {
                init()
            }
            OpinionBodyFactory.sendStatistic(
                0,
                if (isInFeed) "channel" else "detail",
                1
            )
            // With no stored cell, or an article without an item key, no viewer opens, though the
            // statistics above have already been sent.
            mCellRef?.let { item ->
                OpinionDetailPresenter.openPhotoViewer(
                    FeedPageState().apply {
                        items = listOf(item)
                        position = 0
                    },
                    mListType,
                    item.article?.itemKey ?: return@let,
                    mCellRef?.article?.mGroupId,
                    0,
                    context, isInFeed, mEventParamHelper
                        ?: EventParamHelper("photo_preview")
                )
            }
        }
    }

    // Reports the click on the cell
    private fun init() {
        // Adds the stored article's item id info to the shared params before the v3 params are
        // read, so the event carries them.
        StatisticHelper.putItemIdInfo(mEventParamHelper, mCellRef?.article)
        val statEvent = EventNames.GroupClickEvent()
        statEvent.combineMapV3(StatisticHelper.getV3Params(mEventParamHelper, null))
        StatisticSender.send(statEvent)
    }
}
