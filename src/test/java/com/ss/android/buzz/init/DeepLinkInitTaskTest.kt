/*
 * Starts an activity with an ACTION_VIEW intent for a snssdk1116 url carrying group_id=77, after
 * setting the push-token sending setting to false. Once the background pools and the main looper
 * are drained, it expects an AppLog entry that starts with "event deep_link" and contains
 * group_id=77, and the setting set back to true. No @Config application is given, so Robolectric
 * uses the application declared in the manifest.
 */
package com.ss.android.buzz.init

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.bytedance.i18n.business.framework.push.service.PushDataSource
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.network.threadpool.awaitThePools
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/**
 * A page that a deep link opens is reported to the app log with its link, and the same
 * start turns push-token sending back on.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkInitTaskTest {

    @Test
    fun aDeepLinkStartIsReportedAndTokenSendingTurnsOn() {
        val sendToken = ServiceManager.getService(PushDataSource::class.java).getSendTokenSetting()
        sendToken.setValue(false)

        Robolectric.buildActivity(Activity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("snssdk1116://detail?group_id=77")))
            .setup()

        // The pools are awaited before the main looper is idled, so work they post to the main
        // thread is run too.
        awaitThePools()
        ShadowLooper.idleMainLooper()
        fun reported() = ShadowLog.getLogsForTag("AppLog").any { it.msg.startsWith("event deep_link") && "group_id=77" in it.msg }
        // The whole AppLog output is the failure message, so a failed run shows what was logged
        // instead.
        assertTrue(ShadowLog.getLogsForTag("AppLog").toString(), reported())
        assertTrue(sendToken.getValue())
    }
}
