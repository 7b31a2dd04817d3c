/*
 * Renders ArticleListAdapter's rows in a real RecyclerView inside a Robolectric FragmentActivity.
 * Each test sets the feed items on the adapter, then measures and lays out the list at 1080 by
 * 1920 so rows are created and bound. It then reads back the texts of the child views. The first
 * test covers an article row and a card footer row, and the second covers the error tips card
 * built from ErrorCardData.
 */
package com.ss.android.application.article.feed

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.card.CardPayload
import com.ss.android.application.article.feed.card.ErrorCardData
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The feed list: ArticleListAdapter turns the page's items into rows through
 * its holder factories; an article row shows the article's title and a card's footer row shows the
 * card's "more" text.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleListAdapterTest {

    /**
     * One host shared by both tests; the adapter is built with it in every test.
     */
    private val host = silentFeedHost()

    @Test
    fun feedListShowsArticleAndCardFooterRows() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        val adapter = ArticleListAdapter(activity, host, null, null, 1, EventParamHelper("feed_test"), null)
        list.adapter = adapter
        // The list is given a fixed 1080 by 1920 size in the activity's content view.
        activity.setContentView(list, ViewGroup.LayoutParams(1080, 1920))

        val article = Article(1001L, 1001L, 0)
        article.mTitle = "Rain expected across the city tonight"
        // A card footer item; its row shows the text of cardPayload.title.
        val footer = FeedItem(1002, "0", "feed_test", 0L)
        footer.cardPayload = CardPayload().apply { title = "More local news" }
        // The article is wrapped in a FeedItem and placed before the footer, so the list should
        // create two rows.
        adapter.setArticles(arrayListOf(FeedItem("0", "feed_test", 0L, article), footer))

        // Without an exact measure and a layout pass, the RecyclerView creates no children and
        // childCount stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        assertEquals(2, list.childCount)
        // Collects the texts of every child row, so the checks below do not depend on where each
        // row puts its title.
        val texts = (0 until list.childCount).flatMap { textsOf(list.getChildAt(it)) }
        assertTrue(texts.toString(), texts.any { it.contains("Rain expected across the city tonight") })
        assertTrue(texts.toString(), texts.contains("More local news"))
    }

    @Test
    fun errorPageShowsItsTipsCard() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        val adapter = ArticleListAdapter(activity, host, null, null, 1, EventParamHelper("feed_test"), null)
        list.adapter = adapter
        activity.setContentView(list, ViewGroup.LayoutParams(1080, 1920))

        // The card a feed shows when its page failed to load (ArticleRecentFragment's error card).
        val tips = FeedItem(9528)
        tips.badgeInfo = ErrorCardData("The network connection was lost", "Retry", 1)
        adapter.setArticles(arrayListOf(tips))
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        // The row shows exactly the message and then the button label, in that order, and nothing
        // else.
        assertEquals(listOf("The network connection was lost", "Retry"), textsOf(list.getChildAt(0)))
    }
}
