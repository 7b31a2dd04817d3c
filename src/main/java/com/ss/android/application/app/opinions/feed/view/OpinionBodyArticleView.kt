/*
 * Opinion body that shows an embedded article: its title text, a cover image and a play icon for
 * video. inflateViews finds these children, and both bind methods run the base binding first and
 * then bindRepostArticle. That method shows the reposted article when there is one, and otherwise
 * the item's own article. Cover loading skips work when the same image info is already tagged on
 * the view.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper
import com.ss.android.application.article.feed.card.FeedVideoCard
import com.ss.android.application.article.feed.helper.getLargeImageInfo
import com.ss.android.application.article.view.DoubleTapHandler
import com.ss.android.application.article.view.feed.OpinionRepostArticleTitleTextView
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.loadModel
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.topbuzz.feature.contract.ServiceDelegate
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.framework.image.ImageInfo

/**
 * 该 inflated view 内包含标题
 */
open class OpinionBodyArticleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsOpinionBodyView(context, attrs, defStyleAttr) {

    /**
     * Assigned in inflateViews during construction, so it is set before any bind or imageCoverView
     * read.
     */
    protected lateinit var mImageViewCover: SSImageView
    private lateinit var mVideoPlayIcon: SSImageView
    override lateinit var mTitle: View

    override val layoutId: Int
        get() = R.layout.opinion_content_body_article

    override fun inflateViews() {
        super.inflateViews()
        mImageViewCover = findViewById(R.id.opinion_article_image)
        mVideoPlayIcon = findViewById(R.id.opinion_content_body_article_video_cover_play_icon)
        mTitle = findViewById(R.id.opinion_article_title)
    }

    protected open fun bindRepostArticle(item: FeedItem?) {
        // A null item or article ends the bind with the views unchanged; a present mRepostArticle
        // takes priority over the article itself.
        val article = item?.article?.let { it.mRepostArticle ?: it } ?: return
        (mTitle as? OpinionRepostArticleTitleTextView)?.setText(CommentRepostHelper.getTextToRepost(article))
        val imageInfo = article.getLargeImageInfo()
        if (imageInfo != null) {
            loadCoverImage(mImageViewCover, imageInfo)
            // The cover becomes visible even if loadCoverImage returned early without loading.
            ViewUtils.setVisibility(mImageViewCover, View.VISIBLE)
            val isVideo = article.isVideoDetail()
            ViewUtils.updateVisibility(mVideoPlayIcon, if (isVideo) View.VISIBLE else View.GONE)
        } else {
            ViewUtils.setVisibility(mImageViewCover, View.GONE)
            ViewUtils.setVisibility(mVideoPlayIcon, View.GONE)
        }
    }

    fun loadCoverImage(imageView: SSImageView, info: ImageInfo) {
        // Without an image holder config nothing is loaded and the tag is left as it was.
        val imageConfig = ServiceDelegate.getImageHolderConfig() ?: return
        // 已加载过同一张图时不重复加载
        if (imageView.getTag(R.id.tag_image_info) == info) {
            return
        }
        imageView
                .withPlaceholder(R.drawable.venus_feed_double_right_placeholder)
                .loadModel(info)
        imageView.setTag(R.id.tag_image_info, info)
    }

    override fun bindOpinionWithRequestCode(item: FeedItem?, videoCard: FeedVideoCard?, listType: Int, requestCode: Int) {
        // Base fields and the title listener are set before the article views are filled.
        super.bindOpinionWithRequestCode(item, videoCard, listType, requestCode)
        bindRepostArticle(item)
    }

    override fun bindOpinion(item: FeedItem?, videoCard: FeedVideoCard?, listType: Int, doubleTapHandler: DoubleTapHandler?) {
        super.bindOpinion(item, videoCard, listType, doubleTapHandler)
        bindRepostArticle(item)
    }

    val imageCoverView: View get() = mImageViewCover
}
