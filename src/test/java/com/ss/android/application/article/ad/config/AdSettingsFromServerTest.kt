package com.ss.android.application.article.ad.config

import com.bytedance.i18n.servicecache.ServiceManager
import com.jalnelin.sdk.setting.PushSettingHelper
import com.ss.android.application.app.core.AppSettings
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A server settings answer, handed out by the app's settings listener, reaches the ad config that
 * the ad pages read (the registered AdSettings2).
 */
@RunWith(RobolectricTestRunner::class)
class AdSettingsFromServerTest {

    @Test
    fun serverSettingsReachTheAdConfig() {
        val answer = JSONObject("""{"ad_postpatch_min_video_length": 25, "js_actlog_url": "actlog/{{ad_id}}"}""")
        PushSettingHelper.fromAppSetting(AppSettings.fromJson(answer))

        val ads = ServiceManager.getService(AdSettings2::class.java)
        assertEquals(25, ads.getMinVideoDuration().value)
        assertEquals("actlog/{{ad_id}}", ads.getWebSettings().getActLogUrl())
    }
}
