package com.bytedance.i18n.business.share.handler

import androidx.fragment.app.FragmentActivity
import com.bytedance.i18n.business.share.service.LunaShareHandlerRegistry
import com.bytedance.i18n.business.share.service.LunaShareType
import com.ss.android.application.article.article.Article
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The share SDK path of the share panel (ArticleShareAction) finds its handler by the article's
 * share type among the registered handlers; a handler starts nothing for what it cannot share.
 */
@RunWith(RobolectricTestRunner::class)
class LunaShareHandlersTest {

    @Test
    fun eachShareTypeFindsItsRegisteredHandler() {
        assertTrue(LunaShareHandlerRegistry.findHandler(LunaShareType.ARTICLE) is ArticleShareHandler)
        assertTrue(LunaShareHandlerRegistry.findHandler(LunaShareType.PROFILE) is ProfileShareHandler)
        assertTrue(LunaShareHandlerRegistry.findHandler(LunaShareType.TOPIC) is TopicShareHandler)
    }

    @Test
    fun aHandlerRefusesAnItemThatIsNoArticleAndAnUnknownChannel() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val handler = LunaShareHandlerRegistry.findHandler(LunaShareType.ARTICLE)!!
        val position = ParaInfo("detail", 1)
        val helper = EventParamHelper("LunaShareHandlersTest")

        assertFalse(handler.handleShare("not an article", activity, helper, position, null, 8, null, null))
        assertFalse(handler.handleShare(Article(1L, 1L, 0), activity, helper, position, null, 99, null, null))
    }
}
