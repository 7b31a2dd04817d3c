/*
 * Drives CouponEventsDetailActivity from a nearby_detail link under Robolectric. Each test calls
 * startFromUri, takes the intent it recorded on the application and builds the activity from it,
 * so link parsing and page set-up are checked together. The favor test listens on the default
 * EventBus through FavorRecorder. The last test answers the page's article request from a local
 * interceptor through servedBy.
 */
package com.ss.android.application.article.detail.newdetail.coupon

import android.net.Uri
import android.webkit.WebView
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.bytedance.retrofit2.c.a_2
import com.bytedance.ttnet_wrapper.answer
import com.bytedance.ttnet_wrapper.servedBy
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import com.ss.android.article.mynews.br.R
import com.ss.android.application.article.detail.FavorEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A nearby coupon page: a nearby_detail link opens CouponEventsDetailActivity through the
 * route, which loads the coupon page into its web view with the app's user agent.
 */
@RunWith(RobolectricTestRunner::class)
class CouponEventsDetailActivityTest {

    @Test
    fun couponLinkOpensTheCouponPage() {
        val app = RuntimeEnvironment.getApplication()
        CouponEventsDetailActivity.startFromUri(app,
                Uri.parse("sslocal://nearby_detail?group_id=11&item_id=12&detail_type=1&impr_id=7"))
        // Robolectric records started activities instead of launching them, and the intent must
        // carry group_id 11, parsed from the link as a long.
        val intent = shadowOf(app).nextStartedActivity
        assertNotNull(intent)
        assertEquals(CouponEventsDetailActivity::class.java.name, intent.component?.className)
        assertEquals(11L, intent.getLongExtra("group_id", 0))

        val activity = Robolectric.buildActivity(CouponEventsDetailActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.coupon_events_detail_web_view)
        val url = shadowOf(webView).lastLoadedUrl
        assertTrue(url, url.endsWith("/nearby/html/nearby-coupons.html"))
        val agent = webView.settings.userAgentString
        assertTrue(agent, agent.endsWith(" " + AppConstants.APP_NAME + "/" + AppConstants.APP_VERSION_NAME))
    }

    /**
     * Collects every FavorEvent posted while it is registered. With EventBus's default delivery
     * the subscriber runs on the posting thread, so both clicks are recorded before the assertions
     * run.
     */
    class FavorRecorder {
        val events = mutableListOf<FavorEvent>()

        @Subscribe
        fun onFavor(event: FavorEvent) {
            events.add(event)
        }
    }

    @Test
    fun favorButtonSavesThenUnsavesTheCoupon() {
        val app = RuntimeEnvironment.getApplication()
        CouponEventsDetailActivity.startFromUri(app, Uri.parse("sslocal://nearby_detail?group_id=31&item_id=32&detail_type=1"))
        val activity = Robolectric.buildActivity(CouponEventsDetailActivity::class.java,
                shadowOf(app).nextStartedActivity).setup().get()
        val recorder = FavorRecorder()
        EventBus.getDefault().register(recorder)
        // Unregistering in finally keeps the recorder off the shared default bus even when a click
        // throws.
        try {
            val favor = activity.findViewById<android.view.View>(R.id.coupon_events_favor_btn)
            favor.performClick()
            favor.performClick()
        } finally {
            EventBus.getDefault().unregister(recorder)
        }
        // The two clicks toggle the state: both events carry item id 32, not group id 31, the
        // first favored and the second unfavored.
        assertEquals(listOf(32L to true, 32L to false), recorder.events.map { it.itemId to it.favored })
    }

    /** The server answers the coupon's full article at the api host; anything else fails. */
    private val server = a_2 { chain ->
        val url = chain.a().b()
        // The prefix matches the 601 ids used by the link in
        // theCouponPageHandsTheServedCouponToItsPage; every other request gets the error body.
        answer(chain.a(), if (url.startsWith("https://${HostConfig.iHost}/api/2/article/full/1/601/601/")) {
            """{"message":"success","data":{"group_id":601,"item_id":601,"title":"Half-price coffee",
                "source":"Cafe Uno","url":"https://cafe.example/1","content":"<p>Two for one</p>",
                "coupon_props":{"code":"C1"}}}"""
        } else """{"message":"error"}""")
    }

    @Test
    fun theCouponPageHandsTheServedCouponToItsPage() = servedBy(server) {
        freeTheBackgroundPool()
        val app = RuntimeEnvironment.getApplication()
        CouponEventsDetailActivity.startFromUri(app, Uri.parse("sslocal://nearby_detail?group_id=601&item_id=601&detail_type=1"))
        val activity = Robolectric.buildActivity(CouponEventsDetailActivity::class.java,
                shadowOf(app).nextStartedActivity).setup().get()
        val webView = activity.findViewById<WebView>(R.id.coupon_events_detail_web_view)
        // Handing the web view client the domReady URL triggers the data injection. idleUntil
        // keeps idling until the last evaluated script calls injectData.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "bytedance://domReady")
        idleUntil { shadowOf(webView).lastEvaluatedJavascript?.contains("injectData") == true }

        val script = shadowOf(webView).lastEvaluatedJavascript
        // The served title and source must both appear in the script handed to the page.
        assertTrue(script, "Half-price coffee" in script && "Cafe Uno" in script)
    }
}
