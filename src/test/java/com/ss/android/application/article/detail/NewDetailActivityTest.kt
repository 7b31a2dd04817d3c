/*
 * Starts CategoryActivity for news_sports, stores a FeedPageState holding one card, and calls
 * ArticleDetailLauncher the way the feed does. Robolectric records the started intent instead of
 * launching it. The test then builds NewDetailActivity from that intent and waits with idleUntil
 * until the page has its fragment and that fragment's view. The second test only checks an extra
 * on the intent the launcher starts.
 */
package com.ss.android.application.article.detail

import com.ss.android.network.threadpool.idleUntil
import android.content.Intent
import android.widget.TextView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher
import com.ss.android.application.article.detail.newdetail.StaticImageDetailFragment
import com.ss.android.application.article.feed.ArticleRecentFragment
import com.ss.android.application.article.feed.CategoryActivity
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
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

/**
 * A feed card's article opens the detail page. The feed hands the card to the detail launcher, whose
 * intent (its class from DetailService) starts NewDetailActivity, and that page shows the article's fragment:
 * for a static image article, StaticImageDetailFragment with the article's title.
 */
@RunWith(RobolectricTestRunner::class)
class NewDetailActivityTest {

    /**
     * Runs before each test so the page's load does not queue behind earlier work in the
     * background pool.
     */
    @Before
    fun freeThePool() = freeTheBackgroundPool()

    @Test
    fun aFeedCardOpensTheDetailPageWithTheArticlesFragment() {
        val feedIntent = Intent(RuntimeEnvironment.getApplication(), CategoryActivity::class.java)
            .putExtra("category", "news_sports")
        val feed = Robolectric.buildActivity(CategoryActivity::class.java, feedIntent).setup().get()
        // The cast fails at once if the feed's container holds any other fragment.
        val feedFragment = feed.supportFragmentManager.findFragmentById(R.id.fragment_container) as ArticleRecentFragment
        val article = Article(91L, 91L, 0)
        article.mTitle = "A picture"
        article.mArticleType = 2
        // DETAIL_STATIC_IMAGE is the detail type the assertions below tie to
        // StaticImageDetailFragment.
        article.mDetailType = Article.DETAIL_STATIC_IMAGE
        val card = FeedItem("news_sports", "", 0L, article)
        // What the feed keeps of its list when a card is tapped (ArticleRecentFragment.onItemClick), then its hand-on.
        val state = FeedPageState()
        state.items = mutableListOf(card)
        state.position = 0
        // List type 1 and news_sports match the list type passed to the launcher and the card's
        // category, and position 0 points at the one card.
        AppData.inst().putFeedPageState(state, 1, "news_sports")
        ArticleDetailLauncher.startFromFragment(feedFragment, 110, card, 1, EventParamHelper("feed"), false, null, null)

        val started = shadowOf(feed).nextStartedActivity
        assertEquals(NewDetailActivity::class.java.name, started.component!!.className)
        val detail = Robolectric.buildActivity(NewDetailActivity::class.java, started).setup().get()
        // Waits for both the fragment's type and its view, because the title is read from that
        // view.
        idleUntil { detail.fragment is StaticImageDetailFragment && detail.fragment.view != null }

        val fragment = detail.fragment
        assertTrue(fragment.toString(), fragment is StaticImageDetailFragment)
        // The page holds an article equal to the one stored in the feed state.
        assertEquals(article, (fragment as StaticImageDetailFragment).article)
        val title = fragment.requireView().findViewById<TextView>(R.id.gif_title)
        assertEquals("A picture", title.text.toString())
    }

    @Test
    fun aFavoriteOpensTheDetailPageAsFavored() {
        val app = RuntimeEnvironment.getApplication()
        // List type 2 is the favorites list.
        ArticleDetailLauncher.start(app, 91L, 91L, 0, 0L, 2, false, "", EventParamHelper("favorite"))

        // The intent is recorded on the application rather than an Activity, because start was
        // given the application as its context.
        val started = shadowOf(app).nextStartedActivity
        assertTrue(started.getBooleanExtra("is_favored", false))
    }
}
