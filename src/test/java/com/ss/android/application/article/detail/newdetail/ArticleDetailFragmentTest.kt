/*
 * Takes the device offline, saves article 81's body, stores a one-item FeedPageState, and starts
 * NewDetailActivity with matching list_type and category extras. idleUntil then waits for
 * ArticleDetailFragment and for its web view to be handed data. The like is checked on the same
 * Article object that was put in the feed state, so the page must act on that instance.
 */
package com.ss.android.application.article.detail.newdetail

import com.ss.android.network.threadpool.idleUntil
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import com.ss.android.application.app.core.AppContextHolder
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.detail.NewDetailActivity
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.freeTheBackgroundPool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/**
 * The article page: a feed card's transcoded article opens in NewDetailActivity, whose
 * ArticleDetailFragment shows the stored body in its web view; the bottom bar's like reaches the page.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleDetailFragmentTest {

    /** Earlier tests' leftover start-up work must not hold up this test's load (see freeTheBackgroundPool). */
    @Before
    fun freeThePool() = freeTheBackgroundPool()

    @Test
    fun aTranscodedArticleShowsItsBodyAndTakesALike() {
        val app = RuntimeEnvironment.getApplication()
        // Offline, so the page asks the placeholder host for neither the article's info nor its comments.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The loss is shown two ways: the active info is cleared and each registered callback gets
        // onLost. A new ShadowNetwork stands in when no network is active.
        val network = cm.activeNetwork ?: ShadowNetwork.newInstance(0)
        shadowOf(cm).setActiveNetworkInfo(null)
        shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
        val article = Article(81L, 81L, 0)
        article.mTitle = "An article"
        // TYPE_TRANSCODE is the type the assertions tie to ArticleDetailFragment.
        article.mArticleType = Article.TYPE_TRANSCODE
        // Stores the body for group and item 81 with the current time, so the page can show it
        // while offline.
        AppContextHolder.getInstance(app).saveArticleContent(81L, 81L, 0, "<p>The body</p>", null, null, null, null,
            System.currentTimeMillis(), 3600L)
        val state = FeedPageState()
        state.items = mutableListOf(FeedItem("detail_test", "", 0L, article))
        state.position = 0
        AppData.getInstance().putFeedPageState(state, 2, "detail_test")
        // list_type 2 and detail_test are the key the state was stored under, so the page finds
        // the card at position 0.
        val intent = Intent(app, NewDetailActivity::class.java)
            .putExtra("list_type", 2)
            .putExtra("category", "detail_test")

        val activity = Robolectric.buildActivity(NewDetailActivity::class.java, intent).setup().get()
        idleUntil { activity.fragment is ArticleDetailFragment }
        val webView = activity.findViewById<WebView>(R.id.top_webview)
        // Waits until the web view is handed data rather than a URL; that data must be the stored
        // body, unchanged.
        idleUntil { webView != null && shadowOf(webView).lastLoadDataWithBaseURL != null }

        assertTrue(activity.fragment is ArticleDetailFragment)
        assertEquals("<p>The body</p>", shadowOf(webView).lastLoadDataWithBaseURL.data)

        // performClick runs the handler synchronously, so mUserDigg is read with no wait.
        activity.findViewById<View>(R.id.detail_toolbar_digg).performClick()
        assertTrue(article.mUserDigg)
    }
}
