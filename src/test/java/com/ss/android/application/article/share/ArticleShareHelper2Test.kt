package com.ss.android.application.article.share

import android.app.Dialog
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.share.channel.ShareManager
import com.ss.android.framework.statistic.StatisticPages
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.page.AbsActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * The share button of a feed or detail page: the share helper opens the share panel for the
 * article, and opens none for an article that is deleted or blocked.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleShareHelper2Test {

    class HostActivity : AbsActivity()

    private fun helper(): ArticleShareHelper2 {
        // What the share module's initializer (TwitterSdk.reset, not registered yet) does at start.
        ShareManager.application = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        return ArticleShareHelper2(activity, EventParamHelper("ArticleShareHelper2Test"), 200)
    }

    private fun article() = Article(1L, 2L, 0).apply {
        mTitle = "A title"
        mShareUrl = "https://example.com/a/1"
    }

    @Test
    fun shareButtonOpensTheSharePanel() {
        helper().showShareDialog(article(), StatisticPages.DetailActions.NAVIGATION_BAR, 0, null)
        val panel: Dialog? = ShadowDialog.getLatestDialog()
        assertTrue(panel != null && panel.isShowing)
    }

    @Test
    fun blockedArticleOpensNoPanel() {
        val blocked = article().apply { setPermissionStatus(403) }
        helper().showShareDialog(blocked, StatisticPages.DetailActions.NAVIGATION_BAR, 0, null)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
