package com.ss.android.application.article.share.base

import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.channel.ShareManager
import com.ss.android.buzz.InteractionSwitches
import com.ss.android.detailaction.DetailActionItem2
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The share panel's rows as the started program builds them: the registered ShareActionsManager
 * fills the second row by dialog group, drops report/save for the user's own item and every
 * share-type action when sharing is switched off.
 */
@RunWith(RobolectricTestRunner::class)
class ShareActionsPanelTest {

    private val panel = ServiceManager.getService(ShareActionsManager::class.java)

    @Before
    fun setUp() {
        // What the share module's initializer (TwitterSdk.reset, social-ugc, not registered yet)
        // does at start: the channel checks resolve apps through this application.
        ShareManager.application = RuntimeEnvironment.getApplication()
    }

    private fun options(own: Boolean, shareEnabled: Boolean) = ShareActionOptions(
        false, false, own, false, false, InteractionSwitches().apply { setEnableShare(shareEnabled) }
    )

    private fun secondRow(group: ShareActionsGroup, options: ShareActionOptions): List<Int> {
        val first = mutableListOf<DetailActionItem2>()
        val second = mutableListOf<DetailActionItem2>()
        panel.configureGroup(group, first, second, options)
        return second.map { it.actionId }
    }

    @Test
    fun reportDialogOffersReportExceptOnTheUsersOwnItem() {
        assertTrue(panel is ShareActionProvider)
        assertTrue(11 in secondRow(ShareActionsGroup.USER_REPORT_DIALOG, options(own = false, shareEnabled = true)))
        assertFalse(11 in secondRow(ShareActionsGroup.USER_REPORT_DIALOG, options(own = true, shareEnabled = true)))
    }

    @Test
    fun switchedOffSharingDropsTheLinkAndTheShareChannels() {
        val shared = secondRow(ShareActionsGroup.ARTICLE_MORE_FLOAG_DIALOG, options(own = false, shareEnabled = true))
        assertTrue(13 in shared)
        val blocked = secondRow(ShareActionsGroup.ARTICLE_MORE_FLOAG_DIALOG, options(own = false, shareEnabled = false))
        assertFalse(13 in blocked)
        assertTrue(panel.getActionItems(options(own = false, shareEnabled = false)).isEmpty())
    }
}
