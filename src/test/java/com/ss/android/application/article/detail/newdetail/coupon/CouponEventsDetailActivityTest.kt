package com.ss.android.application.article.detail.newdetail.coupon

import android.net.Uri
import android.webkit.WebView
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.ss.android.article.mynews.br.R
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
 * Job 34, a nearby coupon page: a nearby_detail link opens CouponEventsDetailActivity through the
 * route, which loads the coupon page into its web view with the app's user agent.
 */
@RunWith(RobolectricTestRunner::class)
class CouponEventsDetailActivityTest {

    @Test
    fun couponLinkOpensTheCouponPage() {
        val app = RuntimeEnvironment.getApplication()
        CouponEventsDetailActivity.startFromUri(app,
                Uri.parse("sslocal://nearby_detail?group_id=11&item_id=12&detail_type=1&impr_id=7"))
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
}
