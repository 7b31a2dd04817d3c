/*
 * Binds a reposted forum in place of a reposted article: the title shows the forum name and the
 * cover loads from the forum background when it has one. A missing forum is reported as a
 * RuntimeException and leaves the views unchanged.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.view.feed.OpinionRepostArticleTitleTextView
import com.ss.android.framework.statistic.ThrowableReporter

class OpinionBodyForumView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : OpinionBodyArticleView(context, attrs, defStyleAttr) {

    override fun bindRepostArticle(feedItem: FeedItem?) {
        feedItem?.article?.let { article ->
            val repostArticle = article.mRepostForum
            if (repostArticle == null) {
                ThrowableReporter.reportThrowable(RuntimeException("Unexpected Null Forum!"))
                return
            }
            (mTitle as? OpinionRepostArticleTitleTextView)?.text = repostArticle.name

            repostArticle.background?.let { loadCoverImage(mImageViewCover, it) }
        }
    }
}
