/*
 * Checks three things in turn. The first is handler lookup by LunaShareType. The second is that
 * handleShare returns false for an item that is no Article and for channel 99. The third is the
 * full article share: handleShare returns true, an activity aimed at ShareManager.SHARE_ACTIVITY
 * is started, and a LoadingDialog fragment is shown. After the test passes the intent's
 * IPollenModel to ShareManager.startShare and idles the main looper, the dialog must be gone.
 */
package com.bytedance.i18n.business.share.handler

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.bytedance.i18n.business.share.service.LunaShareHandlerRegistry
import com.bytedance.i18n.business.share.service.LunaShareType
import com.ss.android.application.article.article.Article
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.idleUntil
import com.ss.i18n.share.manager.ShareManager
import com.ss.i18n.share.model.IPollenModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The share SDK path of the share panel (ArticleShareAction) finds its handler by the article's
 * share type among the registered handlers; a handler starts nothing for what it cannot share, and
 * the loading dialog of a share closes once the share activity has launched the platform's share.
 */
@RunWith(RobolectricTestRunner::class)
class LunaShareHandlersTest {

    @Test
    fun eachShareTypeFindsItsRegisteredHandler() {
        // An is-check on each type, so a lookup returning null or the wrong handler fails the
        // assertion.
        assertTrue(LunaShareHandlerRegistry.findHandler(LunaShareType.ARTICLE) is ArticleShareHandler)
        assertTrue(LunaShareHandlerRegistry.findHandler(LunaShareType.PROFILE) is ProfileShareHandler)
        assertTrue(LunaShareHandlerRegistry.findHandler(LunaShareType.TOPIC) is TopicShareHandler)
    }

    @Test
    fun aHandlerRefusesAnItemThatIsNoArticleAndAnUnknownChannel() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // findHandler returns a nullable handler; the !! turns a missing ARTICLE registration into
        // an immediate failure.
        val handler = LunaShareHandlerRegistry.findHandler(LunaShareType.ARTICLE)!!
        val position = ParaInfo("detail", 1)
        val helper = EventParamHelper("LunaShareHandlersTest")

        // The first call is refused on the item type alone; the second passes a real Article, so
        // only channel 99 is left to cause the refusal.
        assertFalse(handler.handleShare("not an article", activity, helper, position, null, 8, null, null))
        assertFalse(handler.handleShare(Article(1L, 1L, 0), activity, helper, position, null, 99, null, null))
    }

    @Test
    fun theLoadingDialogClosesOnceTheShareIsLaunched() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val handler = LunaShareHandlerRegistry.findHandler(LunaShareType.ARTICLE)!!
        val article = Article(1L, 1L, 0).apply { mTitle = "cats" }

        // True means the handler took the share on channel 7.
        assertTrue(handler.handleShare(article, activity, EventParamHelper("LunaShareHandlersTest"), ParaInfo("detail", 1), null, 7, null, null))
        // The launch may come after queued work, so this waits until a start is recorded; peek
        // leaves it in place, and nextStartedActivity below takes it.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(ShareManager.SHARE_ACTIVITY, share.component?.className)
        // The dialog is still up while the share activity has only been started.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("LoadingDialog"))

        // The test stands in for the share activity by passing the model carried in
        // EXTRA_SHARE_DATA to startShare; idling the main looper runs the work that closes the
        // dialog.
        ShareManager.startShare(share.getParcelableExtra<IPollenModel>(ShareManager.EXTRA_SHARE_DATA)!!, activity)
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(activity.supportFragmentManager.findFragmentByTag("LoadingDialog"))
    }
}
