/*
 * Binds a comment-banned article and then one that allows comments to the same full-screen action
 * view, then sets the comment count to 6. The comment button must be enabled again, have no icon
 * drawable and show "6".
 */
package com.ss.android.application.article.video.view

import com.ss.android.application.article.article.Article
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The full-screen action bar follows the article bound last. */
@RunWith(RobolectricTestRunner::class)
class VideoUserActionFullScreenViewTest {

    @Test
    fun anArticleThatAllowsCommentsAfterABannedOneGetsItsCommentButtonBack() {
        val view = VideoUserActionFullScreenView(RuntimeEnvironment.getApplication())
        view.bindArticle(Article(1L, 1L, 0).apply { mBanComment = true })
        view.bindArticle(Article(2L, 2L, 0).apply { mCommentCount = 5 })
        // The count set after binding replaces the article's 5.
        view.setCommentNum(6)

        assertTrue(view.commentButton.isEnabled)
        assertNull(view.commentButton.icon.drawable)
        assertEquals("6", view.commentButton.text.toString())
    }
}
