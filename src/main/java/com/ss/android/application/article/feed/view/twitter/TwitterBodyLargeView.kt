/*
 * Shows a tweet-style feed body as a title above one large image with all four corners rounded.
 * The constructor inflates the layout and looks up both children, so bind can be called any time
 * afterwards. If the item or its article is null, bind returns without touching the views and the
 * previous content stays on screen.
 */
package com.ss.android.application.article.feed.view.twitter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.helper.getLargeImageInfo
import com.ss.android.application.article.feed.holder.layout.FeedLayoutResolver
import com.ss.android.application.article.feed.view.CornerRadiusHelper
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.loadModel
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.uilib.base.SSImageView

class TwitterBodyLargeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AbsTwitterBodyView(context, attrs, defStyle) {
    private lateinit var mTwitterTitle: OpinionAutoCollapseTextView
    private lateinit var mTwitterLargeImage: SSImageView

    /**
     * Must run during construction so the lateinit fields are set before any bind call; otherwise
     * bind would throw on an uninitialized property.
     */
    init {
        bindViews()
    }

    private fun bindViews() {
        // Inflating with this view as the root attaches the layout's children here, which is why
        // the findViewById calls below can find them.
        View.inflate(context, R.layout.twitter_body_large_image_view, this)
        mTwitterTitle = findViewById(R.id.twitter_title)
        mTwitterLargeImage = findViewById(R.id.twitter_body_large_image)
    }

    /**
     * Call again for each recycled item; every call rebinds the title and starts a new image load.
     */
    fun bind(item: FeedItem?) {
        item ?: return
        val article = item.article ?: return

        // titleView
        LazyOpinionsService.bindTitle(mTwitterTitle, article, false, true)

        // The 6 dp radius is written out here rather than read from getRadius; it goes to all four
        // corners through uniformRadii.
        mTwitterLargeImage.setPlaceholderRes(FeedLayoutResolver.getFeedCardPadding())
            .setRequestBuilder(ImageRequestBuilder().setRadii(CornerRadiusHelper.uniformRadii(6, context)))
            .loadModel(article.getLargeImageInfo())
    }
}
