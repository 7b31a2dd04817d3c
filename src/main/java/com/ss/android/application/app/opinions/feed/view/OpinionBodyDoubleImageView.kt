/*
 * Shows an opinion body that has a title, header and up to two side-by-side images, taking content
 * from the reposted article when there is one. Binding starts from bindOpinion or
 * bindOpinionWithRequestCode, which call the superclass and then bindArticle; bindArticle stores
 * the FeedItem that onClick later reads. Each loaded image view gets its ImageInfo stored as a tag
 * and this view as its click listener. A click shows the image viewer, sends statistics and, if
 * the clicked view carries that tag, opens the photo viewer for the stored item.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ixigua.touchtileimageview.g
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
import com.ss.android.framework.image.loadRequest
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.model.EventNames
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.topbuzz.feature.contract.ServiceDelegate
import com.ss.android.uilib.base.SSImageView
import com.ss.android.utils.image.ImageViewerUtils

class OpinionBodyDoubleImageView @JvmOverloads constructor(
    context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsOpinionBodyView(context, set, defStyleAttr), View.OnClickListener {

    private lateinit var mImageView0: SSImageView
    private lateinit var mImageView1: SSImageView
    private var feedItem: FeedItem? = null

    override val layoutId: Int
        get() = R.layout.opinion_content_body_layout_double_image

    override fun inflateViews() {
        super.inflateViews()
        mTitle = findViewById<OpinionAutoCollapseTextView>(R.id.kol_title)
        mImageView0 = findViewById(R.id.item_image_0)
        mImageView1 = findViewById(R.id.item_image_1)
        mRepostedRootAuthorSourceName = findViewById(R.id.opinion_repost_source_name)
        mRepostedRootAuthorGroup = findViewById(R.id.opinion_repost_source_group)
        mRepostedRootAuthorSourceAvatar = findViewById(R.id.opinion_repost_source_avatar)
    }

    /**
     * The title, header and images all come from the repost when one is present, otherwise from
     * the article itself. Indices 0 and 1 are each loaded only if the image list has an entry
     * there.
     */
    private fun bindArticle(feedItem: FeedItem?, position: Int) {
        this.feedItem = feedItem
        mListType = position
        feedItem?.article?.let { article ->
            val displayedArticle = article.mRepostArticle ?: article
            OpinionDetailPresenter.bindTitle(
                mTitle as OpinionAutoCollapseTextView,
                displayedArticle,
                mIsContentExpandable,
                isInFeed
            )
            bindHeader(displayedArticle)

            displayedArticle.mImageInfoList?.getOrNull(0)?.let { coverImage ->
                loadImage(mImageView0, coverImage, 0)
            }

            displayedArticle.mImageInfoList?.getOrNull(1)?.let { coverImage ->
                loadImage(mImageView1, coverImage, 1)
            }
        }
    }


    /**
     * Nothing is loaded and no click listener is set when getImageConfig returns null.
     */
    private fun loadImage(view: SSImageView, info: ImageInfo, position: Int) {
        ServiceDelegate.getImageConfig()?.let { config ->
            // Corners not passed keep the config's defaults
            val cornerRadii = when (position) {
                0 -> {
                    if (isRepost) {
                        config.cornerRadii(0, 0, 0, config.getRadius(), context)
                    } else {
                        config.cornerRadii(config.getRadius(), 0, 0, config.getRadius(), context)
                    }
                }
                else -> {
                    if (isRepost) {
                        config.cornerRadii(0, 0, config.getRadius(), 0, context)
                    } else {
                        config.cornerRadii(0, config.getRadius(), config.getRadius(), 0, context)
                    }
                }
            }
            val placeHolderRes = when (position) {
                0 -> R.drawable.venus_feed_double_left_placeholder
                else -> R.drawable.venus_feed_double_right_placeholder
            }
            val tag = R.id.tag_image_info
            // The ImageInfo tag is compared with equals, so rebinding the same image skips the
            // reload. The tag is also what onClick checks before it opens the photo viewer.
            if (view.getTag(tag) != info) {
                view.placeholder(placeHolderRes)
                    .setRequestBuilder(ImageRequestBuilder().cornerRadii(cornerRadii))
                view.loadRequest(info)
                view.setTag(tag, info)
            }
            view.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        // An unknown or null view id falls back to position 0.
        val position = when (v?.id) {
            R.id.item_image_0 -> 0
            R.id.item_image_1 -> 1
            else -> 0
        }
        // The override maps the viewer's index to one of the two image views through getImageView.
        ImageViewerUtils.create(object : g() {
            override fun c(index: Any): View {
                return getImageView(index)
            }
        }).let {
            OpinionImageViewerFragment.show(it)
        }

        // In the feed, a group click event is sent before the image statistic.
        if (isInFeed) {
            init()
        }
        OpinionBodyFactory.sendStatistic(position, if (isInFeed) "channel" else "detail", 2)

        val itemTag = R.id.tag_image_info
        (v?.getTag(itemTag))?.let {
            val item = feedItem
            // The photo viewer gets a one-item page state at position 0. It opens only when the
            // item and its article's itemKey are non-null, and the key is taken from the outer
            // article, not the repost.
            if (item != null) {
                val state = FeedPageState()
                state.items = listOf(item)
                state.position = 0
                val originKey = item.article?.itemKey
                if (originKey != null) {
                    val gId = feedItem?.article?.mGroupId
                    OpinionDetailPresenter.openPhotoViewer(
                        state,
                        mListType,
                        originKey,
                        gId,
                        position,
                        context,
                        isInFeed,
                        mEventParamHelper ?: EventParamHelper("photo_preview")
                    )
                }
            }
        }
    }

    override fun bindOpinion(
        feedItem: FeedItem?,
        displayedFeed: FeedVideoCard?,
        position: Int,
        tapHandler: DoubleTapHandler?
    ) {
        super.bindOpinion(feedItem, displayedFeed, position, tapHandler)
        bindArticle(feedItem, position)
    }

    override fun bindOpinionWithRequestCode(
        feedItem: FeedItem?,
        displayedFeed: FeedVideoCard?,
        position: Int,
        requestCode: Int
    ) {
        super.bindOpinionWithRequestCode(feedItem, displayedFeed, position, requestCode)
        bindArticle(feedItem, position)
    }

    /**
     * The argument must be an Int, or the cast throws ClassCastException. Every value other than 0
     * maps to the second image.
     */
    private fun getImageView(data: Any?): View {
        val index = data as Int
        return when (index) {
            0 -> mImageView0
            else -> mImageView1
        }
    }

    /**
     * Attaches the current article's info to the shared event params and sends a group click event
     * built from them.
     */
    private fun init() {
        StatisticHelper.bindItemInfo(mEventParamHelper, feedItem?.article)
        val event = EventNames.GroupClickEvent()
        event.combineMapV3(StatisticHelper.buildParams(mEventParamHelper, null))
        StatisticSender.send(event)
    }

    /**
     * Assigned in inflateViews. bindArticle casts it to OpinionAutoCollapseTextView, so the
     * layout's title view must be of that type.
     */
    lateinit override var mTitle: View
}
