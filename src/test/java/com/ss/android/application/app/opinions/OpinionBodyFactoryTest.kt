/*
 * Checks how OpinionBodyFactory picks a repost's body view from its FeedItem. The outer post's
 * list style, the reposted article's own style and a null item each steer it to a different view
 * class. The repost helper wraps an outer Article, carrying the given style and reposted article,
 * in a FeedItem. Every test asserts only the class of the returned view, using the class name as
 * the failure message.
 */
package com.ss.android.application.app.opinions

import android.content.Context
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostArticleView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostDoubleImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostNoImageView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The opinion feed and detail pick a repost's body view by the post's list style and the state of
 * the reposted article.
 */
@RunWith(RobolectricTestRunner::class)
class OpinionBodyFactoryTest {

    /**
     * A getter, so each access asks Robolectric for the current application rather than holding
     * one across tests.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    private fun repost(style: Int, reposted: Article?) = FeedItem("545", "feed", 0L, Article(1L, 1L, 0).apply {
        mListStyle = style
        mRepostArticle = reposted
    })

    @Test
    fun repostOfAnImagePostTakesTheRepostedPostsStyle() {
        val reposted = Article(2L, 2L, 0).apply { mListStyle = 49 }
        // Outer style 54 over a reposted article of style 49 expects the double-image repost body,
        // so here the reposted article's style decides the view.
        val view = OpinionBodyFactory.createRepostBodyView(context, repost(54, reposted))
        assertTrue(view.javaClass.simpleName, view is OpinionBodyRepostDoubleImageView)
    }

    @Test
    fun repostOfAPlainArticleShowsTheArticleBody() {
        // Outer style 0 over an article with default fields expects the article repost body.
        val view = OpinionBodyFactory.createRepostBodyView(context, repost(0, Article(2L, 2L, 0)))
        assertTrue(view.javaClass.simpleName, view is OpinionBodyRepostArticleView)
    }

    @Test
    fun missingItemFallsBackToTheNoImageRepostBody() {
        // A null item must still yield a view, the no-image repost body, rather than throw.
        val view = OpinionBodyFactory.createRepostBodyView(context, null)
        assertTrue(view.javaClass.simpleName, view is OpinionBodyRepostNoImageView)
    }
}
