/*
 * Shows a feed item's author header: the display name, an optional "@" handle and an avatar. bind
 * sets the name through the opinions service, shows or hides the handle depending on whether the
 * display tag has an author, and loads the avatar with a vector face drawable as the placeholder.
 * The bound article is stored only after all of these steps finish.
 */
package com.ss.android.application.article.feed.view.twitter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.loadModel
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.updateVisibility

class TwitterFeedHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    private lateinit var mAvatarIcon: SSImageView
    private lateinit var mProfileName: SSTextView
    private lateinit var mDisplayTagProfileName: SSTextView
    /**
     * Assigned at the end of each bind that gets past both null checks; a bind that returns early
     * keeps the previous value.
     */
    private var article: Article? = null


    init {
        bindViews()
    }

    private fun bindViews() {
        View.inflate(context, R.layout.twitter_feed_head_view, this)
        mAvatarIcon = findViewById(R.id.twitter_profile_avatar)
        mProfileName = findViewById(R.id.twitter_profile_name)
        mDisplayTagProfileName = findViewById(R.id.twitter_at_profile_name)
    }


    fun bind(item: FeedItem?) {
        item ?: return

        val article = item.article
        article ?: return

        // name
        LazyOpinionsService.bindAuthor(mProfileName, article)

        // A new placeholder drawable is created on every bind call.
        val fallbackAvatar = VectorDrawableCompat.create(
            resources,
            R.drawable.vector_pic_face,
            null
        )

        val authorName = article.displayTag?.author
        // A name of only whitespace counts as blank, so the handle view is hidden in that case
        // too.
        if (authorName.isNullOrBlank()) {
            mDisplayTagProfileName.updateVisibility(View.GONE)
        } else {
            mDisplayTagProfileName.text = "@" + authorName
            mDisplayTagProfileName.updateVisibility(View.VISIBLE)
        }

        val iconUrl = article.mSubscribeItem?.iconUrl
        // The subscription icon URL wins when present; otherwise the article's own author avatar
        // model is loaded. Both paths skip the memory cache and use the same placeholder.
        if (iconUrl.isNullOrEmpty()) {
            mAvatarIcon.setSkipMemoryCache().setPlaceholder(fallbackAvatar).loadModel(article.mAuthorAvatar)
        } else {
            mAvatarIcon.setSkipMemoryCache().setPlaceholder(fallbackAvatar)
                .loadUrl(iconUrl)
        }

        this.article = article
    }
}
