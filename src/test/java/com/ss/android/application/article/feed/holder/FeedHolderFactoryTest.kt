/*
 * Builds row holders straight from FeedHolderFactory, outside any list, on a plain
 * FragmentActivity. Each holder gets an ArticleListAdapter whose host callback is silentFeedHost.
 * createHolder takes a view type and returns a holder that bindData fills. createCardHolder takes
 * a card type and returns a nullable holder that bindItem fills. Each test then reads the row's
 * texts through textsOf, or looks up one view, on the holder's itemView, so the checks cover what
 * the layout actually shows rather than what the model holds.
 */
package com.ss.android.application.article.feed.holder

import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ss.android.application.app.topic.model.TopicWithTip
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.model.EventsInfo
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.silentFeedHost
import com.ss.android.application.article.feed.textsOf
import com.ss.android.application.article.feed.holder.breaking.lastread.LastReadHolder
import com.ss.android.application.article.feed.holder.feed.venus.HashtagVenusHolder
import com.ss.android.application.article.feed.holder.feed.venus.ImmersiveVideoViewHolder
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The holder factory builds each row from its own card layout: a feed card in the Saved list's
 * selection mode shows its title and source, an events card bound again shows only its new event,
 * an immersive video cell finds its views, and card rows (the "last read" bar, a topic card) show their text.
 */
@RunWith(RobolectricTestRunner::class)
class FeedHolderFactoryTest {

    /**
     * One proxy host is shared by every test; it answers false, 0 or null to every call.
     */
    private val host = silentFeedHost()

    @Test
    fun savedListCardShowsItsTitleAndSource() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = ArticleListAdapter(activity, host, null, null, 1, EventParamHelper("saved_test"), null)
        // FavoriteFragment's list: its rows take their selection-mode (with-delete) layouts.
        adapter.setVisibilityFlagA(true)

        // The row is built after the selection flag is set, so the selection-mode layout is the
        // one that must show the title and source.
        val holder = FeedHolderFactory.createHolder(ArticleListAdapter.VIEW_TYPE_HASHTAG, FrameLayout(activity), adapter, activity, host, 0)
        val article = Article(5001L, 5001L, 0).apply {
            mTitle = "Harbour bridge reopens"
            mSource = "City Desk"
        }
        holder.bindData(FeedItem("0", "saved_test", 0L, article), 0, true, null)

        assertTrue(holder.javaClass.name, holder is HashtagVenusHolder)
        val texts = textsOf(holder.viewHolder.itemView)
        assertTrue(texts.toString(), texts.contains("Harbour bridge reopens"))
        assertTrue(texts.toString(), texts.contains("City Desk"))
    }

    @Test
    fun eventsCardBoundAgainShowsNoAddressOfTheEventBefore() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Built without setVisibilityFlagA, unlike the Saved list test.
        val adapter = ArticleListAdapter(activity, host, null, null, 1, EventParamHelper("events_test"), null)
        val holder = FeedHolderFactory.createHolder(ArticleListAdapter.VIEW_TYPE_EVENTS_RIGHT_IMAGE, FrameLayout(activity), adapter, activity, host, 0)
        val fair = Article(6001L, 6001L, 0).apply {
            mTitle = "Book fair"
            eventsInfo = EventsInfo().apply { description = "Pier 4" }
        }
        // The same holder is bound twice, as a recycled row would be. The second card has no
        // events info, so the description left by the first card must not remain in the row's
        // texts.
        holder.bindData(FeedItem("0", "events_test", 0L, fair), 0, true, null)
        holder.bindData(FeedItem("0", "events_test", 0L, Article(6002L, 6002L, 0).apply { mTitle = "Night run" }), 1, true, null)

        val texts = textsOf(holder.viewHolder.itemView)
        assertTrue(texts.toString(), texts.contains("Night run"))
        assertFalse(texts.toString(), texts.contains("Pier 4"))
    }

    @Test
    fun immersiveVideoCellFindsItsViews() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = ArticleListAdapter(activity, host, null, null, 1, EventParamHelper("immersive_test"), null)

        // VIEW_TYPE_OPINION must map to ImmersiveVideoViewHolder, as the check below requires.
        val holder = FeedHolderFactory.createHolder(ArticleListAdapter.VIEW_TYPE_OPINION, FrameLayout(activity), adapter, activity, host, 0)
        holder.bindData(FeedItem("541", "immersive_test", 0L, Article(42L, 43L, 0)), 0, true, null)

        assertTrue(holder.javaClass.name, holder is ImmersiveVideoViewHolder)
        // The video's cover inside the cell's video container, which the player takes over.
        assertNotNull((holder as ImmersiveVideoViewHolder).transitionView)
    }

    @Test
    fun lastReadCardShowsItsText() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = ArticleListAdapter(activity, host, null, null, 1, EventParamHelper("feed_test"), null)

        val holder = FeedHolderFactory.createCardHolder(ArticleListAdapter.TYPE_LAST_READ, FrameLayout(activity), activity, adapter, host, EventParamHelper("feed_test"))
        // The card gets a bare FeedItem(-1) and a false flag. The check only requires the text to
        // end with the feed_last_read_refresh string, so any text in front of it is allowed.
        holder!!.bindItem(FeedItem(-1), 0, AtomicBoolean(false))

        assertTrue(holder.javaClass.name, holder is LastReadHolder)
        val text = holder.viewHolder.itemView.findViewById<TextView>(R.id.last_read_desc_tv).text.toString()
        assertTrue(text, text.endsWith(activity.getString(R.string.feed_last_read_refresh)))
    }

    @Test
    fun topicCardShowsItsTopic() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = ArticleListAdapter(activity, host, null, null, 1, EventParamHelper("feed_test"), null)

        val holder = FeedHolderFactory.createCardHolder(ArticleListAdapter.TYPE_TOPIC_CARD, FrameLayout(activity), activity, adapter, host, EventParamHelper("feed_test"))
        // Both the topic's name and its tip must appear among the row's texts, so each has to be
        // bound to a shown view.
        holder!!.bindItem(FeedItem(-1).apply {
            topics = arrayListOf(TopicWithTip().apply { name = "City marathon"; topicTip = "Join the talk" })
        }, 0, AtomicBoolean(false))

        val texts = textsOf(holder.viewHolder.itemView)
        assertTrue(texts.toString(), texts.containsAll(listOf("City marathon", "Join the talk")))
    }
}
