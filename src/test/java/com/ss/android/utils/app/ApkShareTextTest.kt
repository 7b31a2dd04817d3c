package com.ss.android.utils.app

import com.ss.android.application.app.core.AppSettings
import com.ss.android.application.article.share.base.ShareSettings
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The APK share text (which shows the share panel's APK area) is the server's share_apk_title. */
@RunWith(RobolectricTestRunner::class)
class ApkShareTextTest {

    @Test
    fun apkShareTextIsTheServersTitle() {
        ShareSettings.getInstance().updateFromConfig(AppSettings.fromJson(JSONObject("""{"share_apk_title": "Get the app"}""")))
        assertEquals("Get the app", ActivityUtils.getApkShareText(RuntimeEnvironment.getApplication()))
    }
}
