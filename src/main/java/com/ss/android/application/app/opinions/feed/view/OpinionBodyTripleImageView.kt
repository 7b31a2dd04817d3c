/*
 * Shows up to three article images in one large and two small image slots, binding either the
 * article itself or the article it reposts. Both binding entry points run the base binding, then
 * applyFeedItem. applyFeedItem stores the feed item and list type, binds the title and header, and
 * loads each image through loadImage. loadImage also makes this view the click listener of each
 * loaded slot. onClick then maps the tapped slot to an index, gives the image viewer a view
 * provider, sends statistics and opens the photo viewer for the stored item.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.ixigua.touchtileimageview.ViewProvider
import com.ss.android.application.app.opinions.OpinionBodyFactory
import com.ss.android.application.app.opinions.imageviewer.OpinionImageViewerFragment
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.feed.card.FeedVideoCard
import com.ss.android.application.article.view.DoubleTapHandler as ItemActionListener
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.loadModel
import com.ss.android.framework.imageloader.base.request.ImageRequestConfig
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.model.EventNames
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.topbuzz.feature.contract.ServiceDelegate
import com.ss.android.uilib.base.SSImageView
import com.ss.android.utils.viewer.ImageViewerUtils

class OpinionBodyTripleImageView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : AbsOpinionBodyView(context, attributeSet, defStyleAttr), View.OnClickListener {

    private lateinit var mSmallImageView1: SSImageView
    private lateinit var mSmallImageView2: SSImageView
    private lateinit var mLargeImageView: SSImageView
    override lateinit var mTitle: View
    /**
     * Set on every bind and read later by onClick and init; it stays null until the first bind.
     */
    private var mFeedItem: FeedItem? = null

    override val layoutId: Int
        get() = R.layout.opinion_content_body_layout_triple_image

    /**
     * Assigns the lateinit image and title fields, so it must run before any bind or click, or
     * those fields throw when read.
     */
    override fun inflateViews() {
        super.inflateViews()
        mLargeImageView = findViewById(R.id.item_image_0)
        mSmallImageView1 = findViewById(R.id.item_image_1)
        mSmallImageView2 = findViewById(R.id.item_image_2)
        mTitle = findViewById(R.id.opinion_content_body_layout_triple_image_kol_title)
        mRepostedRootAuthorSourceName = findViewById(R.id.opinion_repost_source_name)
        mRepostedRootAuthorSourceAvatar = findViewById(R.id.opinion_repost_source_avatar)
        mRepostedRootAuthorGroup = findViewById(R.id.opinion_repost_source_group)
    }

    /**
     * If the item or its article is null, only the stored item and list type change, and the old
     * title and images stay on screen.
     */
    private fun applyFeedItem(feedItem: FeedItem?, listType: Int) {
        mFeedItem = feedItem
        mListType = listType
        feedItem?.article?.let {
            // For a repost, the reposted article supplies the title, header and images, not the
            // wrapping article.
            val article: Article = it.mRepostArticle ?: it
            OpinionDetailPresenter.bindTitle((mTitle as OpinionAutoCollapseTextView),
                article, mIsContentExpandable, isInFeed)
            bindHeader(article)

            (article.mImageInfoList?.getOrNull(0))?.let {
                loadImage(mLargeImageView, it, 0)
            }
            (article.mImageInfoList?.getOrNull(1))?.let {
                loadImage(mSmallImageView1, it, 1)
            }
            (article.mImageInfoList?.getOrNull(2))?.let {
                loadImage(mSmallImageView2, it, 2)
            }
        }
    }

    private fun loadImage(imageView: SSImageView, imageInfo: ImageInfo, position: Int) {
        // With no image holder config nothing happens here, not even setting the click listener.
        ServiceDelegate.getImageHolderConfig()?.let { config ->
            val radii: FloatArray
            val placeholder: Drawable?
            when (position) {
                0 -> {
                    // The radii depend on the slot and on repost state; for slot 0 a repost passes
                    // 0 as the first corner argument instead of the radius.
                    radii = if (isRepost) {
                        config.cornerRadii(0, 0, 0, config.getRadius(), context)
                    } else {
                        config.cornerRadii(config.getRadius(), 0, 0, config.getRadius(), context)
                    }
                    placeholder = ContextCompat.getDrawable(context, R.drawable.venus_feed_triple_placeholder_0)
                }
                1 -> {
                    // A repost gives slot 1 zero radii on all corners.
                    radii = if (isRepost) {
                        config.zeroRadii()
                    } else {
                        config.cornerRadii(0, config.getRadius(), 0, 0, context)
                    }
                    placeholder = ContextCompat.getDrawable(context, R.drawable.venus_feed_triple_placeholder_1)
                }
                else -> {
                    // Slot 2 gets the same radii whether or not the article is a repost.
                    radii = config.cornerRadii(0, 0, config.getRadius(), 0, context)
                    placeholder = ContextCompat.getDrawable(context, R.drawable.venus_feed_triple_placeholder_2)
                }
            }

            // Only reload when the view is not already showing this image
            if (imageView.getTag(R.id.tag_image_info) != imageInfo) {
                imageView.placeholder(placeholder).setRequestBuilder(ImageRequestConfig().cornerRadii(radii)).loadModel(imageInfo)
                // The tag lets a later bind with an equal ImageInfo skip the reload, and onClick
                // requires it before opening the viewer.
                imageView.setTag(R.id.tag_image_info, imageInfo)
            }

            // Set even when the reload was skipped, so a rebound view stays clickable.
            imageView.setOnClickListener(this)
        }

    }

    override fun bindOpinionWithRequestCode(feedItem: FeedItem?, card: FeedVideoCard?, listType: Int, requestCode: Int) {
        super.bindOpinionWithRequestCode(feedItem, card, listType, requestCode)
        applyFeedItem(feedItem, listType)
    }

    override fun bindOpinion(feedItem: FeedItem?, title: FeedVideoCard?, listType: Int, listener: ItemActionListener?) {
        super.bindOpinion(feedItem, title, listType, listener)
        applyFeedItem(feedItem, listType)
    }

    override fun onClick(v: View?) {
        // Any unknown id falls back to index 0, the large image.
        val selected = when (v?.id) {
            R.id.item_image_0 -> 0
            R.id.item_image_1 -> 1
            R.id.item_image_2 -> 2
            else -> 0
        }

        ImageViewerUtils.wrap(object : ViewProvider() {
            // The viewer asks for views by index; getImageView casts that index to Int.
            override fun getViewAt(index: Any): View = getImageView(index)
        }).also {
            OpinionImageViewerFragment.setImageViewProvider(it)
        }

        // The group click event is sent only in the feed, not on the detail page.
        if (isInFeed) {
            init()
        }
        OpinionBodyFactory.sendStatistic(selected, if (isInFeed) "channel" else "detail", 3)

        v?.also {
            // The viewer opens only if the tapped view has an image tag, a feed item is stored and
            // the article has an item key.
            v.getTag(R.id.tag_image_info)?.also {
                mFeedItem?.let { feedItem ->
                    val pageState = FeedPageState().apply {
                        items = listOf(feedItem)
                        position = 0
                    }

                    feedItem.article?.itemKey?.also { itemKey ->
                        OpinionDetailPresenter.openPhotoViewer(pageState, mListType, itemKey,
                            mFeedItem?.article?.mGroupId, selected, context, isInFeed,
                            mEventParamHelper ?: EventParamHelper("photo_preview"))
                    }
                }
            }
        }
    }

    private fun getImageView(position: Any?): View {
        // A non-Int index throws ClassCastException, and any Int other than 0 or 1 returns the
        // second small image (for example, 5 gives mSmallImageView2).
        return when (position as Int) {
            0 -> mLargeImageView
            1 -> mSmallImageView1
            else -> mSmallImageView2
        }
    }

    private fun init() {
        // Adds the stored article's item id info to the helper, merges the helper's params into a
        // group click event, then sends it.
        StatisticHelper.addItemIdInfo(mEventParamHelper, mFeedItem?.article)
        val event = EventNames.GroupClickEvent()
        event.combineMapV3(StatisticHelper.getParams(mEventParamHelper, null))
        StatisticSender.send(event)
    }
}
