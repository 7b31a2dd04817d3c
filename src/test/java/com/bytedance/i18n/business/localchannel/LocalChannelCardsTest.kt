/*
 * Builds a real RecyclerView with ArticleListAdapter in a Robolectric activity. It feeds the
 * adapter one FeedItem of each local type, each carrying its extension model. It then measures and
 * lays out the list by hand, so both rows are bound at once without waiting for a frame. Finally
 * it reads each row's mark text and the item count of the coupon row's inner carousel.
 */
package com.bytedance.i18n.business.localchannel

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.coupon.data.CouponRefModel
import com.ss.android.application.app.events.data.EventsRefModel
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.model.CouponInfo
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * Local channel: the feed draws a coupon cell (410) and an events cell (411) through the
 * registered local channel service; each card shows its local mark text, the coupon card its coupons.
 */
@RunWith(RobolectricTestRunner::class)
class LocalChannelCardsTest {

    /**
     * The one helper answered by every proxy method that returns EventParamHelper.
     */
    private val pageParams = EventParamHelper("local_test")

    /** The feed page: it answers its event params; the test needs none of its other answers. */
    private val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ArticleActionCallback::class.java)) { _, method, _ ->
        when (method.returnType) {
            // The proxy picks its answer by return type, so every callback method returning
            // EventParamHelper gets this same helper.
            EventParamHelper::class.java -> pageParams
            // A dynamic proxy must not return null for a primitive return type, or the call throws
            // on unboxing; boolean and int methods get false and 0, and any other type gets null.
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            else -> null
        }
    } as ArticleActionCallback

    @Test
    fun couponAndEventsCellsShowTheirCardText() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        val adapter = ArticleListAdapter(activity, host, null, null, 1, EventParamHelper("local_test"), null)
        list.adapter = adapter
        // Setting the list as content view attaches it to a window, sized 1080 by 1920 like the
        // measure below.
        activity.setContentView(list, ViewGroup.LayoutParams(1080, 1920))

        // The extension carries the card text and one coupon, which the coupon cell reads when it
        // binds.
        val coupons = FeedItem(410, "222", "local_test", 0L)
        coupons.putExtension(CouponRefModel(cardText = "Deals near you", items = listOf(CouponInfo().apply { title = "Pizza for two"; groupId = 1L })))
        val events = FeedItem(411, "222", "local_test", 0L)
        events.putExtension(EventsRefModel(cardText = "Events this week"))
        adapter.setArticles(arrayListOf(coupons, events))
        // Exact 1080 by 1920 specs lay the rows out now; the count of two children holds only
        // because both rows fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        assertEquals(2, list.childCount)
        // Both cards use the same view id for their mark text, so each row is looked up by child
        // index, coupon row first.
        assertEquals("Deals near you", list.getChildAt(0).findViewById<TextView>(R.id.coupon_local_mark).text.toString())
        assertEquals("Events this week", list.getChildAt(1).findViewById<TextView>(R.id.coupon_local_mark).text.toString())
        // The coupon carousel (the feed's CouponCardPageAdapter) lists the coupon and its "view more" item.
        assertEquals(2, list.getChildAt(0).findViewById<RecyclerView>(R.id.coupon_card_recycleview).adapter!!.itemCount)
    }
}
