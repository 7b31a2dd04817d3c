/*
 * Each test points TTNetManager at an AnsweringServer with no canned answers, sets
 * ShareManager.application, and installs a notes app that accepts shared text and images. After
 * each test, the previous network config is restored. share() opens the real panel through
 * ArticleShareHelper2, finds the item with the requested action id, and calls the panel's listener
 * as a tap would. It then builds the ShareProxyActivity that the host started. WhatsApp is
 * installed only in the tests that need it, and panelActions() reopens the panel so the offered
 * ids can be compared before and after.
 */
package com.ss.android.application.article.share

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.bytedance.ttnet_wrapper.TTNetManager
import com.bytedance.ttnet_wrapper.config.AnsweringServer
import com.bytedance.ttnet_wrapper.config.answeringConfig
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.share.channel.ShareManager
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.StatisticPages
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import com.ss.android.uilib.base.page.AbsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * An article's share panel: this build's panel offers WhatsApp (when installed),
 * Copy link and the system share; Copy link puts the article's share link on the clipboard and
 * reports success, WhatsApp gets the article's title and link.
 */
@RunWith(RobolectricTestRunner::class)
class SharePanelChannelsTest {

    class HostActivity : AbsActivity()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Captured when the test instance is built, before setUp replaces it, so restore can put it
     * back.
     */
    private val previousConfig = TTNetManager.INSTANCE.config

    // The share counts and events that a share sends are answered here, not by a server.
    private val server = AnsweringServer(emptyMap())

    @Before
    fun setUp() {
        // Must come before any panel opens, because the requests a share sends start from the tap.
        TTNetManager.INSTANCE.init(app, answeringConfig(server))
        freeTheBackgroundPool()
        // What the share module's initializer does at start: the channel checks resolve apps here.
        ShareManager.application = app
        installShareApp("com.example.notes")
    }

    @After
    fun restore() {
        TTNetManager.INSTANCE.init(app, previousConfig)
    }

    /** Opens the article's share panel, taps [actionId] and opens the share screen that the tap starts. */
    private fun share(actionId: Int): ShareProxyActivity {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val article = Article(5001L, 5001L, 0).apply {
            mTitle = "A title"
            mShareUrl = "https://example.com/a/1"
        }
        ArticleShareHelper2(host, EventParamHelper("SharePanelChannelsTest"), 200)
            .showShareDialog(article, StatisticPages.DetailActions.NAVIGATION_BAR, 0, null)
        // The latest dialog must be the share panel; otherwise this cast fails the test.
        val panel = ShadowDialog.getLatestDialog() as ShareActionDialog
        // Items are grouped in rows. Flattening searches every row and takes the first item with
        // the id.
        val item = panel.items.flatten().first { it.action.actionId == actionId }
        // Calls the click listener directly, passing the panel's decor view as the clicked view
        // instead of making a real touch.
        panel.listener.onItemClick(panel, panel.window!!.decorView, item)
        val started = shadowOf(host).nextStartedActivity
        assertEquals(ShareProxyActivity::class.java.name, started.component!!.className)
        // Builds the proxy from the exact intent the host started, so it runs with the extras that
        // the panel's tap put on it.
        return Robolectric.buildActivity(ShareProxyActivity::class.java, started).setup().get()
    }

    private fun panelActions(): List<Int> {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        ArticleShareHelper2(host, EventParamHelper("SharePanelChannelsTest"), 200)
            .showShareDialog(Article(5001L, 5001L, 0).apply { mShareUrl = "https://example.com/a/1" },
                StatisticPages.DetailActions.NAVIGATION_BAR, 0, null)
        return (ShadowDialog.getLatestDialog() as ShareActionDialog).items.flatten().map { it.action.actionId }
    }

    @Test
    fun copyLinkPutsTheShareLinkOnTheClipboardAndReportsSuccess() {
        val proxy = share(27)

        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        // Only the prefix is checked, because the copied link gains a query after the question
        // mark. The clip text serves as the failure message.
        assertTrue(clip?.getItemAt(0)?.text.toString(), clip!!.getItemAt(0).text.startsWith("https://example.com/a/1?"))
        assertEquals(app.getString(R.string.ss_send_success), ShadowToast.getTextOfLatestToast())
        assertTrue(proxy.isFinishing)
    }

    @Test
    fun thePanelOffersWhatsAppOnlyOnceItIsInstalledAndTheSystemShareAlways() {
        val without = panelActions()
        assertFalse(3 in without)
        assertTrue(27 in without && 6 in without)

        // Each call to panelActions opens a new panel, so installing WhatsApp between the two
        // calls shows whether the offer is checked again.
        installShareApp("com.whatsapp")
        assertTrue(3 in panelActions())
    }

    @Test
    fun choosingWhatsAppSendsTheTitleAndLinkToWhatsApp() {
        installShareApp("com.whatsapp")
        val proxy = share(3)

        var sent: Intent? = null
        // The send to WhatsApp may start only after background work, so the check repeats until an
        // ACTION_SEND intent turns up.
        idleUntil {
            // The first one started is the share screen itself.
            sent = generateSequence { shadowOf(proxy).nextStartedActivityForResult?.intent }
                .firstOrNull { it.action == Intent.ACTION_SEND }
            sent != null
        }
        assertNotNull("nothing was sent", sent)
        // The send is addressed to the WhatsApp package, not to a chooser.
        assertEquals("com.whatsapp", sent!!.`package`)
        val text = sent!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The title and link are separated by a newline, and the link carries added query
        // parameters, so only the start of the text is compared.
        assertTrue(text, text.startsWith("A title\nhttps://example.com/a/1?"))
    }
}
