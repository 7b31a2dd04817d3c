package com.ss.android.application.article.ad.util

import android.content.Intent
import com.jalnelin.sdk.setting.PushSettingHelper
import com.ss.android.application.app.core.AppSettings
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.article.detail.NewDetailActivity
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.StreamServer
import com.ss.android.application.article.feed.feedListIn
import com.ss.android.application.article.feed.shownTitles
import com.ss.android.network.threadpool.idleUntil
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The interstitial ads that the served settings configure: the one loaded on the way into a detail page
 * opened from the feed is shown on the way back, the one loaded while the user is away on coming back.
 */
@RunWith(RobolectricTestRunner::class)
class InterstitialAdHelperTest {
    /** Its own ids, apart from the other feed tests' cards (5001-5003). */
    private val server = StreamServer((7301L..7303L).joinToString(",") { StreamServer.item(it, "Story $it", "Desk", 1700000000 - it) },
        answers = mapOf("/api/ad/v1/interstitial/" to """{"message":"success","data":{"items":[
        {"common_data":{"ad_id":"88001","placement_type":"interstitial","url_list":["https://track.example/show/88001"],
        "log_extra":{"rit":7,"req_id":"r88001"}},"ad_data":{"title":"Spring sale","button_text":"Shop"}}]}}"""))

    private val helper get() = InterstitialAdHelper.getInstance(RuntimeEnvironment.getApplication())

    /** A new helper, as at the app's start: the ads that an earlier test loaded stay in the old one. */
    @Before
    fun newHelper() = InterstitialAdHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    /** The second start: the settings with both scenes are stored, and the launcher's feed shows the served cards. */
    private fun start(): ActivityController<BottomTabMainActivity> {
        PushSettingHelper.fromAppSetting(AppSettings.fromJson(JSONObject("""{"ad_data":{"interstitial_ad_config":[
            {"scene_id":1,"scene_name":"detail_to_feed","display_start":1,"display_interval":1},
            {"scene_id":3,"scene_name":"backstage","display_start":1,"display_interval":1}]}}""")))
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        val home = Robolectric.buildActivity(BottomTabMainActivity::class.java, launch).setup()
        idleUntil { feedListIn(home.get().window.decorView)?.let { shownTitles(it).size >= 3 } == true }
        return home
    }

    @Test
    fun comingBackToTheAppShowsTheAdLoadedWhileAway() {
        server.serve {
            val home = start()
            home.pause()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the page tracker's wait before it calls the app left
            idleUntil { helper.backstageAd != null }

            home.resume()

            assertTrue(helper.backstageAd!!.isProxyBound) // the SDK's interstitial for it was shown
        }
    }

    @Test
    fun goingBackFromAnArticleOpenedFromTheFeedReportsTheStayAndShowsTheAd() {
        server.serve {
            val home = start()
            val list = feedListIn(home.get().window.decorView)!!
            list.findViewHolderForAdapterPosition((list.adapter as ArticleListAdapter).headerCount)!!.itemView.performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the wait for a second tap
            val opened = shadowOf(home.get()).nextStartedActivityForResult.intent
            val detail = Robolectric.buildActivity(NewDetailActivity::class.java, opened).setup().get()
            idleUntil { helper.detailAd != null }

            detail.onBackPressed()
            shadowOf(home.get()).receiveResult(opened, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)

            idleUntil { ShadowLog.getLogsForTag("AppLog").any { it.msg.startsWith("event detailbackfeed_state") } }
            assertTrue(ShadowLog.getLogsForTag("AppLog").toString(),
                ShadowLog.getLogsForTag("AppLog").any { it.msg.startsWith("event detailbackfeed_state") })
            assertTrue(helper.detailAd!!.isProxyBound)
        }
    }
}
