/*
 * Turns on both keep-alive switches in the PushSettingModel singleton and runs initPushSdkSettings
 * on the PushSdkService registered in ServiceManager. It then reads the result back from the
 * "push_client_settings" preferences.
 */
package com.jalnelin.sdk

import android.content.Context
import com.bytedance.i18n.business.framework.push.service.PushSdkService
import com.bytedance.i18n.servicecache.ServiceManager
import com.jalnelin.sdk.setting.PushSettingModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Setting the push SDK up hands the server's keep-alive switches to the push client. */
@RunWith(RobolectricTestRunner::class)
class PushSdkSettingsTest {

    @Test
    fun theServersKeepAliveSwitchesReachThePushClient() {
        val app = RuntimeEnvironment.getApplication()
        // Both switches are set to true while every read below defaults to false, so a true read
        // shows the key was written.
        PushSettingModel.getInstance().mAllowPushDaemonMonitor.setValue(true)
        PushSettingModel.getInstance().mAllowOffAlive.setValue(true)

        ServiceManager.getService(PushSdkService::class.java).initPushSdkSettings(app)

        val client = app.getSharedPreferences("push_client_settings", Context.MODE_PRIVATE)
        assertTrue(client.getBoolean("push_enabled", false))
        assertTrue(client.getBoolean("allow_push_daemon_monitor", false))
        assertTrue(client.getBoolean("allow_off_alive", false))
    }
}
