package com.ss.android.application.article.detail.newdetail.abemaTV

import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.article.mynews.br.R
import com.ss.android.article.pagenewark.business.AbemaRouteHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * AbemaTV video page, on the started program: the deep link of an Abema video opens the
 * Abema page, whose web view loads the video's page with the article's params.
 */
@RunWith(RobolectricTestRunner::class)
class AbemaBrowserActivityTest {

    /** Routes the link as the deep-link handler does and starts the page that it opens. */
    private fun open(link: String): AbemaBrowserActivity {
        // A null intent means the handler refused the link, and assertNotNull stops the test
        // there.
        val intent = AbemaRouteHandler().createIntent(RuntimeEnvironment.getApplication(), Uri.parse(link))
        assertNotNull(intent)
        val activity = Robolectric.buildActivity(AbemaBrowserActivity::class.java, intent).setup().get()
        // Idles so that work the Activity posted during setup, such as the web view's load, has
        // run before any read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun anAbemaVideoLinkOpensTheVideoPage() {
        val page = "https://abema.example.test/video/episode/1"
        // Uri.encode keeps the page's colon and slashes inside the url parameter, so the handler
        // reads it back whole.
        val activity = open("sslocal://abema?page_type=abema_video&group_id=5&media_id=9&url=" + Uri.encode(page))

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.abema_titleBar).visibility)
        val loaded = shadowOf(activity.findViewById<WebView>(R.id.abema_webView)).lastLoadedUrl
        // The loaded URL must begin with the given page and carry an added api_version parameter;
        // the message shows what was loaded.
        assertTrue("loaded: $loaded", loaded != null && loaded.startsWith(page) && loaded.contains("api_version="))
    }

    @Test
    fun anAbemaProfileLinkWithoutAGroupOpensTheProfilePage() {
        val page = "https://abema.example.test/profile/9"
        val activity = open("sslocal://abema?page_type=abema_profile&media_id=9&url=" + Uri.encode(page))

        // The profile page hides its title bar (GONE), while the video page above shows it.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.abema_titleBar).visibility)
        val loaded = shadowOf(activity.findViewById<WebView>(R.id.abema_webView)).lastLoadedUrl
        assertTrue("loaded: $loaded", loaded != null && loaded.startsWith(page))
    }

    @Test
    fun aBridgeLinkThatOnlyTheArticleBridgeKnowsReachesIt() {
        val activity = open("sslocal://abema?page_type=abema_video&group_id=5&media_id=9&url=" + Uri.encode("https://abema.example.test/video/episode/2"))
        val webView = activity.findViewById<WebView>(R.id.abema_webView)

        // shouldOverrideUrlLoading returns true for the back link, meaning the client handled it,
        // and handling it finishes the Activity.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "bytedance://back"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFollowResultWhoseQueryDataIsNotJsonDoesNotThrow() {
        val activity = open("sslocal://abema?page_type=abema_profile&media_id=9&url=" + Uri.encode("https://abema.example.test/profile/9"))
        // jsObject is private, so reflection opens it to reach its jsCallback.
        val bridge = AbemaBrowserActivity::class.java.getDeclaredField("jsObject").apply { isAccessible = true }.get(activity) as SchemeJsBridge

        // queryData is plain text where JSON is expected. The test passes if the call returns
        // without throwing and the page stays open.
        bridge.jsCallback.onSchemaResult(true, mutableMapOf("queryData" to "not json"), "FollowInDetail")
        assertFalse(activity.isFinishing)
    }
}
