/*
 * Renders one football cell through the feed's `ArticleListAdapter`. `showCard` parses the JSON
 * with `FootballMatchCardParser` into an extension on a type-418 `FeedItem`, lays the list out at
 * 1080×1920 and returns its single child. The reminder tests take the inner match list from a
 * two-match card, tap reminder icons, and call `settle` between taps so posted work runs and
 * changed matches are rebound.
 */
package com.ss.android.application.app.football.cards

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.idleUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

/**
 * Football: a football card cell (418) in a feed shows its title and one card per match
 * plus the trailing "view more" card; a card without matches is hidden.
 */
@RunWith(RobolectricTestRunner::class)
class FootballMatchCardFeedTest {

    /**
     * Primitive returns get false or 0 so proxy results can be unboxed, and all else is null.
     * Unlike the coupon test's host, this one hands out no event params.
     */
    private val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ArticleActionCallback::class.java)) { _, method, _ ->
        when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            else -> null
        }
    } as ArticleActionCallback

    private fun showCard(json: String): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        val adapter = ArticleListAdapter(activity, host, null, null, 1, EventParamHelper("football_test"), null)
        list.adapter = adapter
        activity.setContentView(list, ViewGroup.LayoutParams(1080, 1920))

        // 418 is the football card type, matching the cell_type in the JSON.
        val cell = FeedItem(418, "0", "football_test", 0L)
        // The parser gets both the `JSONObject` and the raw string, and the result is attached to
        // the cell as an extension.
        cell.putExtension(FootballMatchCardParser().parse(cell, JSONObject(json), json))
        adapter.setArticles(arrayListOf(cell))
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // One cell gives exactly one laid-out child.
        assertEquals(1, list.childCount)
        return list.getChildAt(0)
    }

    @Test
    fun aFootballCellShowsItsTitleAndMatches() {
        val card = showCard("""{"cell_type":418,"title":"Today's matches","impr_id":"7","items":[
            {"league":{"id":"1","name":"Liga"},"match":{"id":"m1","name":"A vs B","teams":[{"id":"t1","name":"A"},{"id":"t2","name":"B"}]}}]}""")

        assertEquals("Today's matches", card.findViewById<TextView>(R.id.feed_item_football_card_title).text.toString())
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.football_feed_match_card_root_view).visibility)
        // One match plus the trailing view-more card gives 2.
        assertEquals(2, card.findViewById<RecyclerView>(R.id.feed_item_football_card_list).adapter!!.itemCount)
    }

    @Test
    fun aFootballCellWithoutMatchesIsHidden() {
        val card = showCard("""{"cell_type":418,"title":"Today's matches","items":[]}""")

        // With an empty items array the card's root view is GONE, though the cell still occupies
        // the list's one child.
        assertEquals(View.GONE, card.findViewById<View>(R.id.football_feed_match_card_root_view).visibility)
    }

    /**
     * Both matches have status 1, and each test passes its own pair of ids.
     */
    private fun twoMatches(first: String, second: String) = showCard("""{"cell_type":418,"title":"Today's matches","items":[
        {"league":{"id":"1","name":"Liga"},"match":{"id":"$first","name":"A vs B","status":1}},
        {"league":{"id":"1","name":"Liga"},"match":{"id":"$second","name":"C vs D","status":1}}]}""")
        .findViewById<RecyclerView>(R.id.feed_item_football_card_list)

    /** Runs what is posted and lays the match list out again, so changed matches are bound anew. */
    private fun settle(matches: RecyclerView) {
        ShadowLooper.idleMainLooper()
        // Measures at the list's current size, so the layout pass rebinds changed items without
        // resizing.
        matches.measure(View.MeasureSpec.makeMeasureSpec(matches.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(matches.height, View.MeasureSpec.EXACTLY))
        matches.layout(matches.left, matches.top, matches.right, matches.bottom)
    }

    /**
     * Finds the holder bound at that position; `!!` fails the test if that position is not laid
     * out.
     */
    private fun reminderOf(matches: RecyclerView, position: Int) =
        matches.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.football_match_reminder_icon)

    @Test
    fun aSecondMatchsReminderLeavesTheFirstMatchsReminderTappable() {
        val matches = twoMatches("1701", "1702")
        // Tapping the first reminder hides its icon once posted work has run.
        reminderOf(matches, 0).performClick()
        settle(matches)
        assertEquals(View.GONE, reminderOf(matches, 0).visibility)

        // Then the second match's reminder is tapped.
        reminderOf(matches, 1).performClick()
        settle(matches)

        // The first icon is visible again, so setting a reminder on the second match leaves the
        // first one tappable.
        assertEquals(View.VISIBLE, reminderOf(matches, 0).visibility)
    }

    @Test
    fun aReminderWhoseRequestFailsStaysOff() {
        val matches = twoMatches("1711", "1712")
        reminderOf(matches, 0).performClick()
        settle(matches)
        // No server answers here, so the request fails.
        idleUntil {
            // Each poll settles the list again, so an icon restored by the failed request is
            // rebound before the check.
            settle(matches)
            reminderOf(matches, 0).visibility == View.VISIBLE
        }

        assertEquals(View.VISIBLE, reminderOf(matches, 0).visibility)
        // The icon is visible but not selected, so the failed request left the reminder off.
        assertFalse(reminderOf(matches, 0).isSelected)
    }
}
