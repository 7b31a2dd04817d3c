/*
 * Takes the device offline, saves article 93's body with a one-picture list, stores a one-item
 * FeedPageState, and starts NewDetailActivity with matching list_type and category extras. It then
 * polls until a GalleryDetailFragment with a view is shown. Next it calls onArticleInfoLoaded
 * itself with an ArticleDetailInfo. Finally it checks that the ban, toolbar type and like count
 * were copied onto the Article that came from the feed state.
 */
package com.ss.android.application.article.detail.newdetail

import android.content.Intent
import android.net.ConnectivityManager
import com.ss.android.application.app.core.AppContextHolder
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.detail.ArticleDetailInfo
import com.ss.android.application.article.detail.NewDetailActivity
import com.ss.android.application.article.detail.newdetail.gallery.GalleryDetailFragment
import com.ss.android.application.article.feed.FeedPageState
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork

/**
 * A gallery article opens its page (which lets go of the tool bar's anchor) and takes the article's
 * info as the server's answer gives it (ArticleQueryThread's fields): the comment ban, the toolbar
 * style and the counts reach the shown article.
 */
@RunWith(RobolectricTestRunner::class)
class AbsDetailFragmentTest {

    @Before
    fun freeThePool() = freeTheBackgroundPool()

    @Test
    fun aGalleryPageTakesTheLoadedInfo() {
        val app = RuntimeEnvironment.getApplication()
        // Offline: the page asks the placeholder host for nothing; its stored detail is shown.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // onLost needs a Network, so when none is active a new ShadowNetwork with id 0 is used for
        // the callbacks.
        val network = cm.activeNetwork ?: ShadowNetwork.newInstance(0)
        shadowOf(cm).setActiveNetworkInfo(null)
        // Clearing the active info alone does not reach listeners that are already registered, so
        // each callback's onLost is called as well.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
        // Stores the body and a JSON list with one picture (url, size, description) for group and
        // item 93, stamped with the current time.
        AppContextHolder.getInstance(app).saveArticleContent(93L, 93L, 0, "<p>Pictures</p>", null,
            """[{"url":"https://img.test/1.jpg","width":10,"height":10,"description":"One"}]""", null, null,
            System.currentTimeMillis(), 3600L)
        val article = Article(93L, 93L, 0)
        article.mTitle = "A gallery"
        article.mArticleType = 2
        article.mDetailType = Article.DETAIL_GALLERY
        val state = FeedPageState()
        state.items = mutableListOf(FeedItem("gallery_test", "", 0L, article))
        state.position = 0
        AppData.getInstance().putFeedPageState(state, 2, "gallery_test")
        // list_type 2 and gallery_test are the key the state was stored under, so the page finds
        // the one card at position 0.
        val intent = Intent(app, NewDetailActivity::class.java).putExtra("list_type", 2).putExtra("category", "gallery_test")
        val activity = Robolectric.buildActivity(NewDetailActivity::class.java, intent).setup().get()
        // Up to 600 rounds of idling the main looper with 50 ms sleeps, about 30 seconds in all.
        // The loop ends quietly if the page never gets there, and the cast below then decides.
        for (i in 0 until 600) {
            ShadowLooper.idleMainLooper()
            if (activity.fragment is GalleryDetailFragment && activity.fragment.view != null) break
            Thread.sleep(50)
        }
        val fragment = activity.fragment as AbsDetailFragment
        val info = ArticleDetailInfo(93L, 93L).apply {
            banComment = true
            toolbarType = 2
            likeCount = 7
        }

        // Takes effect at once: the assertions right after read the article with no further
        // idling.
        fragment.onArticleInfoLoaded(info, article)

        assertTrue(article.mBanComment)
        assertEquals(2, article.mToolbarStyle)
        assertEquals(7, article.mLikeCount)
    }
}
