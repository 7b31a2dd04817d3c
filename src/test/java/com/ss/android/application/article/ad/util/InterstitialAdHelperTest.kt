package com.ss.android.application.article.ad.util

import com.bytedance.retrofit2.c.a_2
import com.bytedance.retrofit2.client.Response
import com.bytedance.retrofit2.w
import com.bytedance.ttnet_wrapper.servedBy
import com.jalnelin.sdk.setting.PushSettingHelper
import com.ss.android.application.app.core.AppSettings
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Collections

/** Job 22: the interstitial ad that the served settings configure is requested on the way from a detail page to the feed. */
@RunWith(RobolectricTestRunner::class)
class InterstitialAdHelperTest {
    private val requests = Collections.synchronizedList(mutableListOf<String>())

    private val server = object : a_2 {
        override fun a(chain: a_2.a_3): w<*> {
            val request = chain.a()
            requests.add(request.b())
            return w.a("""{"message":"success","data":{"items":[]}}""", Response(request.b(), 200, "OK", emptyList(), null))
        }
    }

    @Test
    fun theServedDetailToFeedConfigSendsTheInterstitialRequest() {
        val app = RuntimeEnvironment.getApplication()
        servedBy(server) {
            freeTheBackgroundPool()
            PushSettingHelper.fromAppSetting(AppSettings.fromJson(JSONObject(
                """{"ad_data":{"interstitial_ad_config":[{"scene_id":1,"scene_name":"detail_to_feed","display_start":1,"display_interval":2}]}}""")))

            InterstitialAdHelper.getInstance(app).handleDetailToFeed()

            idleUntil { requests.any { "/api/ad/v1/interstitial/" in it } }
            assertTrue(requests.toString(), requests.any { "/api/ad/v1/interstitial/" in it })
        }
    }
}
