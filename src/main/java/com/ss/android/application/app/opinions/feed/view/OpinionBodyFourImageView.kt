/*
 * Shows an opinion body with up to four images in a grid, each slot with its own rounded corners
 * and placeholder. Both bind overrides run the parent's binding first and then bindItem, which
 * stores the feed item, binds the title and header, and loads the four image slots from the
 * reposted article when there is one. Tapping a slot opens an image viewer over the four views,
 * sends click statistics, and opens the photo viewer at the tapped index through a one-item
 * FeedPageState. inflateViews must run before any binding, because the lateinit views are set
 * there.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ixigua.touchtileimageview.IndexedViewProvider
import com.ss.android.application.app.opinions.OpinionBodyFactory
import com.ss.android.application.app.opinions.imageviewer.OpinionImageViewerFragment
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.feed.card.FeedVideoCard
import com.ss.android.application.article.view.DoubleTapHandler
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.loadModel
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.model.EventNames
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.topbuzz.feature.contract.ServiceDelegate
import com.ss.android.uilib.base.SSImageView
import com.ss.android.utils.viewer.ImageViewerUtils

class OpinionBodyFourImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {
    override lateinit var mTitle: View

    private lateinit var mImageView0: SSImageView
    private lateinit var mImageView1: SSImageView
    private lateinit var mImageView2: SSImageView
    private lateinit var mImageView3: SSImageView

    /**
     * Item from the last bind; onClick reads it to build the photo viewer state and to get the
     * group id.
     */
    private var mFeedItem: FeedItem? = null

    override fun inflateViews() {
        super.inflateViews()
        mImageView0 = findViewById(R.id.item_image_0)
        mImageView1 = findViewById(R.id.item_image_1)
        mImageView2 = findViewById(R.id.item_image_2)
        mImageView3 = findViewById(R.id.item_image_3)
        mTitle = findViewById<OpinionAutoCollapseTextView>(R.id.kol_title)

        mRepostedRootAuthorSourceName = findViewById(R.id.opinion_repost_source_name)
        mRepostedRootAuthorSourceAvatar = findViewById(R.id.opinion_repost_source_avatar)
        mRepostedRootAuthorGroup = findViewById(R.id.opinion_repost_source_group)
    }

    private fun bindItem(item: FeedItem?, listType: Int) {
        mFeedItem = item
        mListType = listType
        item?.article?.apply {
            // The reposted article, when set, supplies the title, header and images; otherwise the
            // item's own article does.
            val article = mRepostArticle ?: this
            OpinionDetailPresenter.bindTitle(
                mTitle as OpinionAutoCollapseTextView,
                article,
                mIsContentExpandable,
                isInFeed
            )

            bindHeader(article)

            // getOrNull gives null past the end of the list, so with fewer than four images
            // bindImage leaves the extra slots untouched.
            bindImage(mImageView0, article.mImageInfoList?.getOrNull(0), 0)
            bindImage(mImageView1, article.mImageInfoList?.getOrNull(1), 1)
            bindImage(mImageView2, article.mImageInfoList?.getOrNull(2), 2)
            bindImage(mImageView3, article.mImageInfoList?.getOrNull(3), 3)
        }
    }

    /**
     * Chooses corner radii and a placeholder by slot index, then loads the image; returns without
     * effect when the image or the holder config is null. Slot 0 rounds only the first cornerRadii
     * argument and slot 1 only the second, and both get zero radii in a repost. Slots 2 and 3
     * round the fourth and third arguments whatever isRepost is.
     */
    private fun bindImage(imageView: SSImageView, image: ImageInfo?, idx: Int) = image?.run {
        val config = ServiceDelegate.getImageHolderConfig()?: return@run
        val w = config.getRadius()
        var radius: FloatArray
        var holderId: Int
        when(idx){
            0 -> {
                radius = if (isRepost) {
                    config.zeroRadii()
                } else {
                    config.cornerRadii(w, 0, 0, 0, context)
                }
                holderId = R.drawable.venus_feed_four_holder_0
            }
            1 -> {
                radius = if (isRepost) {
                    config.zeroRadii()
                } else {
                    config.cornerRadii(0, w, 0, 0, context)
                }
                holderId = R.drawable.venus_feed_four_holder_1
            }
            2 -> {
                radius = config.cornerRadii(0, 0, 0, w, context)
                holderId = R.drawable.venus_feed_four_holder_2
            }
            else -> {
                radius = config.cornerRadii(0, 0, w, 0, context)
                holderId = R.drawable.venus_feed_four_holder_3
            }
        }
        // The ImageInfo is kept as a view tag, so rebinding with an equal ImageInfo skips the
        // reload; onClick also checks this tag before opening the photo viewer.
        if (imageView.getTag(R.id.tag_image_info) != this) {
            imageView.placeholder(holderId).setRequestBuilder(ImageRequestBuilder().roundCorners(radius)).loadModel(this)
            imageView.setTag(R.id.tag_image_info, this)
        }
        // The listener is set even when the load was skipped.
        imageView.setOnClickListener(this@OpinionBodyFourImageView)
    }


    override fun onClick(v: View?) {
        // Any view id other than the four image ids falls back to position 0.
        val position = when (v?.id) {
            R.id.item_image_0 -> 0
            R.id.item_image_1 -> 1
            R.id.item_image_2 -> 2
            R.id.item_image_3 -> 3
            else -> 0
        }
        OpinionImageViewerFragment.openViewer(
            ImageViewerUtils.createImageViewer(
                object : IndexedViewProvider() {
                    // imageViewAt casts the index to Int, so the viewer must pass Int indexes.
                    override fun getViewAt(index: Any): View? = imageViewAt(index)
                }
            )
        )
        if (isInFeed) {
            sendGroupClick()
        }
        // Sends "channel" as the source in the feed and "detail" elsewhere, together with the
        // literal 4.
        OpinionBodyFactory.sendStatistic(
            position,
            if (isInFeed) "channel" else "detail",
            4
        )
        v?.apply {
            // Only a slot that has loaded an image opens the photo viewer. The state holds just
            // this item at position 0, and the tapped slot index is passed separately.
            if (getTag(R.id.tag_image_info) != null) {
                mFeedItem?.let { feedItem ->
                    val feedPageState = FeedPageState()
                    feedPageState.items = listOf(feedItem)
                    feedPageState.position = 0

                    feedItem?.article?.getItemKey()?.let {
                        OpinionDetailPresenter.openPhotoViewer(
                            feedPageState,
                            mListType,
                            it,
                            mFeedItem?.article?.mGroupId,
                            position,
                            context,
                            isInFeed,
                            mEventParamHelper ?: EventParamHelper("photo_preview")
                        )
                    }
                }
            }
        }
    }

    override fun bindOpinionWithRequestCode(
        item: FeedItem?,
        feedVideoCard: FeedVideoCard?,
        position: Int,
        listType: Int
    ) {
        // The parent binds first; bindItem then reads mRepostArticle, isRepost and isInFeed, which
        // it never sets itself.
        super.bindOpinionWithRequestCode(item, feedVideoCard, position, listType)
        bindItem(item, position)
    }

    override fun bindOpinion(
        feedItem: FeedItem?,
        feedVideoCard: FeedVideoCard?,
        position: Int,
        doubleTapHandler: DoubleTapHandler?
    ) {
        super.bindOpinion(feedItem, feedVideoCard, position, doubleTapHandler)
        bindItem(feedItem, position)
    }

    private fun imageViewAt(idx: Any?): View {
        // Indexes 0 to 2 pick their own views and any other Int picks the fourth; a null or
        // non-Int index makes the cast throw.
        return when (idx as Int) {
            0 -> mImageView0
            1 -> mImageView1
            2 -> mImageView2
            else -> mImageView3
        }
    }

    /**
     * inflateViews looks up the four image ids, kol_title and the repost source views in this
     * layout.
     */
    override val layoutId: Int
        get() = R.layout.opinion_content_body_layout_four_image

    /**
     * Attaches the bound article to mEventParamHelper, builds a group click event from the
     * resulting params and sends it.
     */
    private fun sendGroupClick() {
        StatisticHelper.attachItem(mEventParamHelper, mFeedItem?.article)
        EventNames.GroupClickEvent().run {
            combineMapV3(StatisticHelper.getEventParams(mEventParamHelper, null))
            StatisticSender.send(this)
        }
    }
}
