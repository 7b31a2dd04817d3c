/*
 * Calls each share handler directly on a bare Robolectric activity and inspects the intents it
 * starts through the activity's shadow. ShareStateListener callbacks are logged by name into
 * events, and the last failure is kept in error. Each test decides which apps exist by adding a
 * text/plain ACTION_SEND filter to the shadow package manager. A handler's outcome shows up either
 * through startShare's return value and the failure callback, or later through onActivityResult.
 * The tests call onActivityResult by hand with the request code read from the started intent. The
 * last test covers ShareProxyActivity closing itself on launches it does not accept.
 */
package com.ss.android.application.article.share

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.ss.android.application.article.share.channel.ShareManager
import com.ss.android.application.social.impl.ShareTextBuilder
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareException
import com.ss.android.share.ShareStateListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The share channels reached from the share panel: each hands the summary's text to the channel's
 * app by an Android intent and reports how the share went.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShareChannelHandlersTest {

    /**
     * Built once per test instance. JUnit makes a new instance for each test, so every test gets
     * its own activity, events and error.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<String>()
    private var error: ShareException? = null

    private val listener = object : ShareStateListener {
        override fun onShareStart(summary: IShareSummary) { events += "start" }
        override fun onSharePrepared(summary: IShareSummary) { events += "prepared" }
        override fun onShareComplete(summary: IShareSummary) { events += "complete" }
        override fun onShareSuccess(summary: IShareSummary) { events += "success" }
        override fun onShareFailed(summary: IShareSummary, exception: ShareException) {
            events += "failed"; error = exception
        }
        override fun onShareCancel(summary: IShareSummary) { events += "cancel" }
    }

    /**
     * Only the channel number changes between tests. The share text is set to the title and link
     * separated by one space, and the chooser and Facebook tests expect it back unchanged.
     */
    private fun summary(channel: Int) = IShareSummary(
        channel, "detail", null, "A title", "https://example.com/a/1", null, "content", null, null, "share",
        false, false, false, false, false, null, "author", null, null, 0,
        false, null, null, 0, null, 0, null, null, 0L, 0L, null, 0, null
    ).apply { setShareText("A title https://example.com/a/1") }

    /**
     * Works like installShareApp but accepts text only, and registers through the activity's
     * package manager.
     */
    private fun installTextShareApp(pkg: String) {
        val component = ComponentName(pkg, "$pkg.ShareActivity")
        val pm = shadowOf(activity.packageManager)
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_SEND).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("text/plain")
        })
    }

    @Test
    fun systemShareWithSeveralAppsOpensTheChooserWithTheText() {
        installTextShareApp("com.example.one")
        installTextShareApp("com.example.two")

        // Two apps accept text, and the handler is expected to go through a chooser rather than a
        // single app.
        assertTrue(SystemShareHandler().startShare(activity, summary(7), listener))

        val started = shadowOf(activity).nextStartedActivityForResult
        // 111 is the request code the system handler is expected to start the chooser with.
        assertEquals(111, started.requestCode)
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        @Suppress("DEPRECATION")
        val send = started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("A title https://example.com/a/1", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun systemShareWithoutAnyAppReportsAppNotInstalledAndCloses() {
        assertFalse(SystemShareHandler().startShare(activity, summary(7), listener))

        // Only failed is logged. No start event comes before it when no app can take the share.
        assertEquals(listOf("failed"), events)
        assertEquals(ShareException.APP_NOT_INSTALL, error!!.errorCode)
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun facebookShareSendsTheTextToTheFacebookAppAndReportsItsResult() {
        installTextShareApp("com.facebook.katana")
        val summary = summary(0)
        val handler = FacebookShareHandler()

        assertTrue(handler.startShare(activity, summary, listener))
        val started = shadowOf(activity).nextStartedActivityForResult
        // The intent is addressed to the Facebook package itself, not sent through a chooser.
        assertEquals("com.facebook.katana", started.intent.`package`)
        assertEquals("A title https://example.com/a/1", started.intent.getStringExtra(Intent.EXTRA_TEXT))

        // Feeds the started request code and RESULT_OK back by hand. The handler must turn this
        // into start followed by success, and finish the activity.
        handler.onActivityResult(activity, summary, listener, started.requestCode, Activity.RESULT_OK, null)
        assertEquals(listOf("start", "success"), events)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun messengerShareWithoutTheAppFailsWithoutStartingAnything() {
        assertFalse(MessengerShareHandler().startShare(activity, summary(2), listener))
        assertEquals(ShareException.APP_NOT_INSTALL, error!!.errorCode)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun whatsAppShareWithoutWhatsAppBuildsTheTextThenReportsAppNotInstalledAndCloses() {
        // The share module's initializer gives the share manager this text builder at start.
        ShareManager.getInstance().setConfig(ShareTextBuilder())
        val summary = summary(3)
        val handler = WhatsAppShareHandler()
        // The return value is not checked here. doShare below is the call under test, and it runs
        // after startShare has set the handler up.
        handler.startShare(activity, summary, listener)
        val intent = Intent(Intent.ACTION_SEND).setPackage("com.whatsapp")

        // The intent targets com.whatsapp, which is not installed, so doShare returns false. The
        // text is still written into the intent before that.
        assertFalse(handler.doShare(activity, summary, intent, listener, false, "text/*", null))

        // ShareTextBuilder puts a newline between the title and the link, unlike the single space
        // in the text set on the summary.
        assertEquals("A title\nhttps://example.com/a/1", intent.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(listOf("start", "failed"), events)
        assertEquals(ShareException.APP_NOT_INSTALL, error!!.errorCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun whatsAppResultIsReportedAndClosesTheShare() {
        val summary = summary(3)
        // A RESULT_CANCELED result with request code 333 is reported only as cancel, and the
        // activity still finishes.
        WhatsAppShareHandler().onActivityResult(activity, summary, listener, 333, Activity.RESULT_CANCELED, null)
        assertEquals(listOf("cancel"), events)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shareProxyOpenedWithoutStartOrWithAStaleLaunchClosesAtOnce() {
        val withoutStart = Intent(activity, ShareProxyActivity::class.java).putExtra("article", summary(7))
        // Opened directly, without going through start, the proxy is already finishing after
        // create.
        assertTrue(Robolectric.buildActivity(ShareProxyActivity::class.java, withoutStart).create().get().isFinishing)

        ShareProxyActivity.start(activity, summary(7), listener, null, false)
        val launched = shadowOf(activity).nextStartedActivity
        assertEquals(ShareProxyActivity::class.java.name, launched.component!!.className)
        // A copy of a real launch with has_callback set as a Long. The proxy finishes on this
        // intent as well, and the listener hears nothing in either case.
        val stale = Intent(launched).putExtra("has_callback", 1L)
        assertTrue(Robolectric.buildActivity(ShareProxyActivity::class.java, stale).create().get().isFinishing)
        assertTrue(events.isEmpty())
    }
}

