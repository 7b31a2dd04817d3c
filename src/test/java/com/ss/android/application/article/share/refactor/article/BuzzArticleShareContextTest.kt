/*
 * Builds a BuzzArticleShareContext for a chosen share action and checks which strategy type
 * getShareStrategy returns. Each test goes through strategyFor, which wraps the item in an
 * ArticleShareItem and passes a fixed event helper and ParaInfo. It then blocks on the suspending
 * call. Only the action and the article differ between tests.
 */
package com.ss.android.application.article.share.refactor.article

import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.strategy.IShareStrategy
import com.ss.android.application.article.share.refactor.strategy.ImageShareStrategy
import com.ss.android.application.article.share.refactor.strategy.commonplatform.LinkPreviewTextShareStrategy
import com.ss.android.application.article.share.refactor.strategy.email.EmailTextShareStrategy
import com.ss.android.buzz.BuzzItem
import com.ss.android.buzz.BzImage
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The new share flow: the share context of an article picks the strategy by the chosen
 * platform, an email for EMAIL and a link preview for the other plain platforms.
 */
@RunWith(RobolectricTestRunner::class)
class BuzzArticleShareContextTest {

    /**
     * The default article has a group id, a title and a share link, but no article class and no
     * images, unlike the gallery further down.
     */
    private fun strategyFor(action: BuzzShareAction, article: BuzzItem = BuzzItem().apply {
        groupId = 1L
        title = "A title"
        shareUrl = "https://example.com/a/1"
    }): IShareStrategy? {
        val shareContext = BuzzArticleShareContext(
            RuntimeEnvironment.getApplication(), ArticleShareItem(article),
            EventParamHelper("BuzzArticleShareContextTest"), ParaInfo("detail", 0), null, action, null, null
        )
        // runBlocking lets the test call the suspending getShareStrategy on the test thread. A
        // null result fails every is-check below.
        return runBlocking { shareContext.getShareStrategy() }
    }

    @Test
    fun emailGetsTheEmailStrategy() {
        assertTrue(strategyFor(BuzzShareAction.EMAIL) is EmailTextShareStrategy)
    }

    @Test
    fun facebookGetsALinkPreview() {
        assertTrue(strategyFor(BuzzShareAction.FACEBOOK) is LinkPreviewTextShareStrategy)
    }

    @Test
    fun aOneImageGalleryGoesToWhatsAppAsAnImage() {
        val gallery = BuzzItem().apply {
            groupId = 2L
            // A Gallery article with exactly one image is the case expected to give the image
            // strategy, the same rule MultiImageShareBuilderTest checks at the builder.
            articleClass = "Gallery"
            imageList = listOf(BzImage(uri = "img/1"))
        }
        assertTrue(strategyFor(BuzzShareAction.WHATSAPP, gallery) is ImageShareStrategy)
    }
}
