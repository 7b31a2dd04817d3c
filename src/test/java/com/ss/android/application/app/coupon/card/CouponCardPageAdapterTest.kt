/*
 * Builds a horizontal `RecyclerView` with `CouponCardPageAdapter` in a started activity and feeds
 * it two coupons. It lays the list out at a fixed 1080×800 and reads the views bound for the first
 * item. A second test gives `CouponCardController` a recording `CouponCardView` and checks that
 * `onShow` and `onHide` are passed on in order. Both tests use a dynamic-proxy
 * `ArticleActionCallback` as the host.
 */
package com.ss.android.application.app.coupon.card

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.model.CouponInfo
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.CouponCardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * Coupon cards: the carousel of a coupon card draws one item per coupon and a trailing
 * "view more" item; a coupon with an old and a new price strikes the old one through; showing or
 * hiding the card shows or hides its carousel.
 */
@RunWith(RobolectricTestRunner::class)
class CouponCardPageAdapterTest {

    /**
     * The event params the proxy host returns for every method whose return type is
     * `EventParamHelper`.
     */
    private val pageParams = EventParamHelper("coupon_test")

    /** The local feed page: it answers its event params; the test needs none of its other answers. */
    private val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ArticleActionCallback::class.java)) { _, method, _ ->
        when (method.returnType) {
            EventParamHelper::class.java -> pageParams
            // Methods with primitive returns must get a non-null value, because a null from a
            // proxy handler cannot be unboxed. Booleans therefore answer false and ints 0, and
            // every other type gets null.
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            else -> null
        }
    } as ArticleActionCallback

    @Test
    fun couponsAreDrawnWithTheirPricesAndAViewMoreItem() {
        // `setup` takes the activity through resume, so views can be attached and laid out.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        val adapter = CouponCardPageAdapter(activity, host)
        list.adapter = adapter
        activity.setContentView(list, ViewGroup.LayoutParams(1080, 800))

        // The first coupon carries two prices, old then new. The second carries one.
        adapter.setCoupons(listOf(
            CouponInfo().apply { title = "Pizza for two"; groupId = 1L; prices = listOf("$20", "$12") },
            CouponInfo().apply { title = "Cinema night"; groupId = 2L; prices = listOf("$9") }))
        // Measuring and laying out by hand makes `RecyclerView` create and bind its children now,
        // without waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 800)

        // Two coupons plus the trailing view-more item make three.
        assertEquals(3, adapter.itemCount)
        val first = list.getChildAt(0)
        assertEquals("Pizza for two", first.findViewById<TextView>(R.id.coupon_card_item_title).text.toString())
        val oldPrice = first.findViewById<TextView>(R.id.card_prices_item1)
        val newPrice = first.findViewById<TextView>(R.id.card_prices_item2)
        assertEquals("$20", oldPrice.text.toString())
        // Paint flags are a bit set, so masking with `STRIKE_THRU_TEXT_FLAG` tests only the
        // strikethrough bit. The bit is set on the old price and clear on the new one.
        assertTrue(oldPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("$12", newPrice.text.toString())
        assertEquals(0, newPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG)
    }

    @Test
    fun showingAndHidingTheCardReachItsCarouselAsSuch() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val events = mutableListOf<String>()
        val controller = CouponCardController(activity, host)
        // Kotlin delegation takes every member from `EmptyCouponCardView`, and only `onShow` and
        // `onHide` are overridden to record calls.
        controller.adapter = object : CouponCardView by CouponCardView.EmptyCouponCardView() {
            override fun onShow() { events += "show" }
            override fun onHide() { events += "hide" }
        }

        controller.onShow()
        controller.onHide()

        // The expected order shows that each controller call reaches the carousel as it happens.
        assertEquals(listOf("show", "hide"), events)
    }
}
