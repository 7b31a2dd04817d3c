/*
 * Shows a tweet-style body with no cover image: the title, plus an optional repost card built from
 * the article's first URL preview. Construction inflates the layout and binds all five child
 * views, so bind can run at any later point. The repost group is made visible when a preview
 * exists and hidden otherwise, which keeps a recycled view from showing an earlier item's card.
 */
package com.ss.android.application.article.feed.view.twitter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.holder.layout.FeedLayoutResolver
import com.ss.android.application.article.feed.view.CornerRadiusHelper
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.updateVisibility

// 无封面
class TwitterBodyNoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AbsTwitterBodyView(context, attrs, defStyle) {
    private lateinit var mTwitterTitle: OpinionAutoCollapseTextView
    private lateinit var mTwitterRepostGroup: ConstraintLayout
    private lateinit var mTwitterRepostSourceIcon: SSImageView
    private lateinit var mTwitterRepostSourceName: SSTextView
    private lateinit var mTwitterRepostSourceTitle: SSTextView

    /**
     * Runs before any bind so every lateinit field is assigned.
     */
    init {
        bindViews()
    }

    private fun bindViews() {
        View.inflate(context, R.layout.twitter_body_no_image_view, this)
        mTwitterRepostGroup = findViewById(R.id.twitter_body_no_image_repost_group)
        mTwitterRepostSourceIcon = findViewById(R.id.twitter_repost_source_icon)
        mTwitterRepostSourceName = findViewById(R.id.twitter_repost_source_name)
        mTwitterRepostSourceTitle = findViewById(R.id.twitter_repost_source_title)
        mTwitterTitle = findViewById(R.id.twitter_title)
    }

    /**
     * A null item or article returns before the repost group's visibility is touched, so whatever
     * the last successful bind showed stays in place.
     */
    fun bind(item: FeedItem?) {
        val article = item?.article ?: return

        // titleView
        LazyOpinionsService.bindTitle(mTwitterTitle, article, false, true)

        // Skips null entries, so a list such as [null, preview] still uses the second item; an
        // empty or null list gives no repost.
        val repost = article.mUrlPreviewModelList?.firstOrNull { null != it }
        if (null != repost) {
            // The group must be shown again here, since an earlier bind on this recycled view may
            // have hidden it.
            mTwitterRepostGroup.updateVisibility(View.VISIBLE)

            // Only the right corners get getRadius dp; the left corners stay square.
            mTwitterRepostSourceIcon.setPlaceholderRes(FeedLayoutResolver.getFeedCardPadding())
                .setRequestBuilder(
                    ImageRequestBuilder().setRadii(
                        CornerRadiusHelper.cornerRadii(
                            topLeft = 0,
                            topRight = CornerRadiusHelper.getRadius(),
                            bottomRight = CornerRadiusHelper.getRadius(),
                            bottomLeft = 0,
                            context = context
                        )
                    )
                )
                .loadUrl(repost.image?.getFirstUrl())

            // Title and source are assigned as they are; a null value leaves the text view empty.
            mTwitterRepostSourceTitle.text = repost.title
            mTwitterRepostSourceName.text = repost.source
        } else {
            // Hiding the whole group also hides the icon, title and source, whose old content is
            // left as it was.
            mTwitterRepostGroup.updateVisibility(View.GONE)
        }
    }
}
