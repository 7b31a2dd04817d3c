/*
 * Runs MultiImageShareBuilder.buildStrategy directly, always for WhatsApp. A one-image gallery
 * must yield an ImageShareStrategy, while a video article must make the build throw. Every build
 * gets the same stub share context, an empty mutable map and a fixed ParaInfo and event helper, so
 * the article is the only input that varies.
 */
package com.ss.android.application.article.share.refactor.article.builder

import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.article.ArticleShareItem
import com.ss.android.application.article.share.refactor.strategy.IShareStrategy
import com.ss.android.application.article.share.refactor.strategy.ImageShareStrategy
import com.ss.android.buzz.BuzzItem
import com.ss.android.buzz.BzImage
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Sharing a gallery post to WhatsApp: a gallery of one image is shared as that image,
 * and an article that is no gallery is refused.
 */
@RunWith(RobolectricTestRunner::class)
class MultiImageShareBuilderTest {

    /**
     * The builder is handed this context, which yields no strategy of its own. The strategy
     * checked must therefore come from the builder itself.
     */
    private val shareContext = object : ShareContext {
        override suspend fun getShareStrategy(): IShareStrategy? = null
    }

    /**
     * Blocks on the suspending buildStrategy. Any exception it throws passes straight out of
     * runBlocking to the caller, and the refusal test relies on that.
     */
    private fun build(article: BuzzItem): IShareStrategy = runBlocking {
        MultiImageShareBuilder(
            ArticleShareItem(article), RuntimeEnvironment.getApplication(), shareContext,
            BuzzShareAction.WHATSAPP, ParaInfo("detail", 0), EventParamHelper("MultiImageShareBuilderTest"),
            mutableMapOf(), null, false, null, null
        ).buildStrategy()
    }

    @Test
    fun aOneImageGalleryIsSharedAsThatImage() {
        val gallery = BuzzItem().apply {
            groupId = 2L
            articleClass = "Gallery"
            imageList = listOf(BzImage(uri = "img/1"))
        }
        assertTrue(build(gallery) is ImageShareStrategy)
    }

    @Test
    fun anArticleThatIsNoGalleryIsRefused() {
        // The video also has an image, so the refusal must come from the article class and not
        // from a missing image list.
        val video = BuzzItem().apply {
            articleClass = "Video"
            imageList = listOf(BzImage(uri = "img/1"))
        }
        // The catch takes any Exception, so the message check is what ties the failure to the
        // article class. fail() throws an AssertionError, which is an Error and not an Exception,
        // so it escapes this catch and fails the test.
        try {
            build(video)
            fail("a video article must not be shared as a gallery")
        } catch (e: Exception) {
            assertTrue(e.message!!.contains("article class not correct"))
        }
    }
}
