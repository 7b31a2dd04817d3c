/*
 * Before each test, configures SharePrefHelper with the app context and turns on the multi-push
 * reach setting. A bare PushMessageModel then goes through MultiPushReachFilter and
 * ChannelManager.createBuilder, and the outcome is read back through NotifyLimiter.shouldSkipAlert
 * and ChannelResolver. The first test marks the previous push as shown just before the next one
 * arrives. The second sets the stored last reach time an hour back. In both, the filter keeps the
 * push; only the alert and the channel differ.
 */
package com.ss.android.application.app.notify.limit

import android.app.Application
import com.bytedance.i18n.business.framework.push.service.PushDataSource
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.Gson
import com.jalnelin.sdk.setting.PushSettingModel
import com.ss.android.application.app.notify.channel.ChannelManager
import com.ss.android.application.app.notify.channel.NotifyChannel
import com.ss.android.application.app.notify.filter.MultiPushReachFilter
import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.framework.ConfigParams
import com.ss.android.framework.SharePrefHelper
import com.ss.android.framework.setting.SharedPrefProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Showing a push: a push that comes within the reach interval after the last shown one is
 * not dropped but shown quietly, on the silent channel and with no alert; a push after a long
 * pause keeps its sound.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotifyLimiterTest {

    @Before
    fun setUp() {
        // SharePrefHelper is given the context, Gson and key before the push setting below is
        // written.
        SharePrefHelper.getInstance().setConfig(
            ConfigParams.Builder().setContext(RuntimeEnvironment.getApplication()).setGson(Gson()).setEnabled(true)
                .setKey(SharedPrefProvider::class.java.name).build()
        )
        // Switched on in every test, so both cases go through the reach check rather than
        // bypassing it.
        PushSettingModel.getInstance().mEnableFilterMutiPushReach.setValue(true)
    }

    private fun message(id: Int) =
        Gson().fromJson("""{"id":$id,"content":"Goal!"}""", PushMessageModel::class.java)

    @Test
    fun aPushRightAfterTheLastShownOneIsShownSilently() {
        val context = RuntimeEnvironment.getApplication()
        // recordShown marks message 1 as just shown, so message 2 arrives within the reach
        // interval.
        NotifyLimiter.recordShown(message(1))
        val next = message(2)

        // false means the filter does not drop the push; it is still shown, only quietly.
        assertFalse(MultiPushReachFilter().intercept(context, next))
        // The builder it returns is not used; the assertions that follow read the decision through
        // the message itself.
        ChannelManager.createBuilder(context, next)

        assertTrue(NotifyLimiter.shouldSkipAlert(next))
        assertEquals(NotifyChannel.SilentChannel.CHANNEL_ID, NotifyChannel.ChannelResolver.resolveChannelId(next))
    }

    @Test
    fun aPushAfterALongPauseKeepsItsSound() {
        val context = RuntimeEnvironment.getApplication()
        ServiceManager.getService(PushDataSource::class.java).getLastReachTime()
            .setValue(System.currentTimeMillis() - 3_600_000L)
        val next = message(3)

        assertFalse(MultiPushReachFilter().intercept(context, next))
        ChannelManager.createBuilder(context, next)

        assertFalse(NotifyLimiter.shouldSkipAlert(next))
        // After the pause the push resolves to the normal push channel, not the silent one.
        assertEquals(NotifyChannel.PushChannel.CHANNEL_ID, NotifyChannel.ChannelResolver.resolveChannelId(next))
    }
}
