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
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * Football: a football card cell (418) in a feed shows its title and one card per match
 * plus the trailing "view more" card; a card without matches is hidden.
 */
@RunWith(RobolectricTestRunner::class)
class FootballMatchCardFeedTest {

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

        val cell = FeedItem(418, "0", "football_test", 0L)
        cell.putExtension(FootballMatchCardParser().parse(cell, JSONObject(json), json))
        adapter.setArticles(arrayListOf(cell))
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(1, list.childCount)
        return list.getChildAt(0)
    }

    @Test
    fun aFootballCellShowsItsTitleAndMatches() {
        val card = showCard("""{"cell_type":418,"title":"Today's matches","impr_id":"7","items":[
            {"league":{"id":"1","name":"Liga"},"match":{"id":"m1","name":"A vs B","teams":[{"id":"t1","name":"A"},{"id":"t2","name":"B"}]}}]}""")

        assertEquals("Today's matches", card.findViewById<TextView>(R.id.feed_item_football_card_title).text.toString())
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.football_feed_match_card_root_view).visibility)
        assertEquals(2, card.findViewById<RecyclerView>(R.id.feed_item_football_card_list).adapter!!.itemCount)
    }

    @Test
    fun aFootballCellWithoutMatchesIsHidden() {
        val card = showCard("""{"cell_type":418,"title":"Today's matches","items":[]}""")

        assertEquals(View.GONE, card.findViewById<View>(R.id.football_feed_match_card_root_view).visibility)
    }
}
