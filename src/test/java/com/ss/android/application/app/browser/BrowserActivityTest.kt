/*
 * Launches activities through Robolectric, idles the main looper, and then finds the
 * BrowserFragment among the support fragments. The first test walks that fragment's view tree for
 * its WebView and reads the URL that Robolectric's shadow last loaded. The second gets the
 * WebChromeClient from the shadow of the feedback screen's browser WebView and uses it to show and
 * then hide a custom view.
 */
package com.ss.android.application.app.browser

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.ss.android.application.app.feedback.FeedBackActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * In-app browser, on the started program: BrowserActivity opened with a web link shows
 * the browser page, whose WebView loads that link.
 */
@RunWith(RobolectricTestRunner::class)
class BrowserActivityTest {

    @Test
    fun aWebLinkOpensInTheBrowserPage() {
        val url = "https://pages.example.test/help"
        val intent = Intent(RuntimeEnvironment.getApplication(), BrowserActivity::class.java).setData(Uri.parse(url))
        val activity = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        // Idling runs posted main-thread work, such as pending fragment commits and the page load,
        // before the lookups.
        shadowOf(Looper.getMainLooper()).idle()

        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BrowserFragment>().firstOrNull()
        assertNotNull(fragment)
        val webView = findWebView(fragment!!.requireView())
        assertNotNull(webView)
        val loaded = shadowOf(webView).lastLoadedUrl
        // The check uses startsWith, so a loaded URL with extra text appended after the link still
        // passes.
        assertTrue("loaded: $loaded", loaded != null && loaded.startsWith(url))
    }

    @Test
    fun aPagesFullScreenVideoOpensAndClosesInTheBrowserPageOfTheFeedbackScreen() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedBackActivity::class.java)
        val activity = Robolectric.buildActivity(FeedBackActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BrowserFragment>().first()
        val chromeClient = shadowOf(fragment.webView).webChromeClient
        // Stands in for a page's full-screen video view; only its parent is checked.
        val video = View(activity)

        // The callback does nothing. The video must be attached to customViewFrame on show and
        // detached again on hide.
        chromeClient.onShowCustomView(video, WebChromeClient.CustomViewCallback {})
        assertSame(fragment.customViewFrame, video.parent)
        chromeClient.onHideCustomView()
        assertNull(video.parent)
    }

    /**
     * Depth-first search: returns the view itself if it is a WebView, otherwise the first WebView
     * found among its children in index order, or null if there is none.
     */
    private fun findWebView(view: android.view.View): WebView? {
        if (view is WebView) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) findWebView(view.getChildAt(i))?.let { return it }
        }
        return null
    }
}
