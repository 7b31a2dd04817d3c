/*
 * Shows a tweet-style video body: the title, a cover image with rounded corners sized to the cell
 * width, and an optional duration label. bind fills the title, then bindVideoImage chooses a cover
 * with pickImage and computes its height with computeHeight before loading. The bound ImageInfo is
 * kept as a view tag, so binding the same cover again skips both the reload and the height change.
 */
package com.ss.android.application.article.feed.view.twitter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.holder.layout.FeedLayoutResolver
import com.ss.android.application.article.feed.view.CornerRadiusHelper
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.loadModel
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.getScreenHeight
import com.ss.android.uilib.utils.getScreenWidth
import com.ss.android.uilib.utils.setHeight
import com.ss.android.uilib.utils.setVisibilityWithAnimation

class TwitterBodyVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AbsTwitterBodyView(context, attrs, defStyle) {
    private lateinit var mTwitterTitle: OpinionAutoCollapseTextView
    private lateinit var mTwitterVideoImage: SSImageView
    private lateinit var mTwitterVideoDurationText: SSTextView

    /**
     * Screen size is read only when the view is built; a later change of screen size is not picked
     * up by this instance.
     */
    private val screenWidth = context.getScreenWidth()
    private val screenHeight = context.getScreenHeight()
    /**
     * Subtracted on both sides, so the image width is the screen width minus twice this value.
     */
    private val horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.venus_cell_horizon_padding)

    init {
        bindViews()
    }

    private fun bindViews() {
        View.inflate(context, R.layout.twitter_body_video_view, this)
        mTwitterTitle = findViewById(R.id.twitter_title)
        mTwitterVideoDurationText = findViewById(R.id.twitter_body_video_duration)
        mTwitterVideoImage = findViewById(R.id.twitter_body_large_image)
    }

    fun bind(item: FeedItem?) {
        item ?: return
        val article = item.article ?: return

        LazyOpinionsService.bindTitle(mTwitterTitle, article, false, true)
        bindVideoImage(article)

        // A null tag, null duration or empty string all hide the label.
        val duration = article.displayTag?.fakeVideoDuration
        if(duration.isNullOrEmpty()) {
            mTwitterVideoDurationText.setVisibilityWithAnimation(View.GONE)
        }else {
            mTwitterVideoDurationText.text = duration
            mTwitterVideoDurationText.setVisibilityWithAnimation(View.VISIBLE)
        }
    }

    private fun bindVideoImage(article: Article) {
        // Uniform 6 dp radius on all corners, matching the large-image body.
        val roundRadius = CornerRadiusHelper.uniformRadii(6, context)
        val imageInfo = pickImage(article)
        // Example: screen 1080 px wide with 48 px padding gives width 984; a 1000x500 cover gives
        // 984*500/1000 = 492, capped at the screen height.
        val imageHeight = computeHeight(imageInfo, screenWidth - horizontalPadding * 2, screenHeight)

        // Compares with equals, so rebinding an equal ImageInfo leaves the image and its height
        // untouched and avoids a visible reload.
        if (mTwitterVideoImage.getTag(R.id.tag_image_info) != imageInfo) {
            mTwitterVideoImage.setTag(R.id.tag_image_info, imageInfo)
            mTwitterVideoImage.setPlaceholderRes(FeedLayoutResolver.getFeedCardPadding())
                .setRequestBuilder(ImageRequestBuilder().setRadii(roundRadius))
                .loadModel(imageInfo)
            mTwitterVideoImage.setHeight(-3, imageHeight)
        }
    }


    /**
     * Order of preference: first non-null entry in the image list, then the large image, then the
     * middle image; null if none exist.
     */
    private fun pickImage(article: Article?): ImageInfo? {
        return article?.mImageInfoList?.firstOrNull { null != it } ?: article?.mLargeImage ?: article?.mMiddleImage
    }

    /**
     * Returns 0 for a null image, a non-positive width, or an image without positive width and
     * height; integer division truncates, and the result never exceeds maxHeightLimit.
     */
    private fun computeHeight(imageInfo: ImageInfo?, imageWidth: Int, maxHeightLimit: Int): Int {
        if (null == imageInfo || imageWidth <= 0) {
            return 0
        }
        return (if (imageInfo.mHeight > 0 && imageInfo.mWidth > 0) {
            imageWidth * imageInfo.mHeight / imageInfo.mWidth
        } else {
            0
        }).coerceAtMost(maxHeightLimit)
    }
}
