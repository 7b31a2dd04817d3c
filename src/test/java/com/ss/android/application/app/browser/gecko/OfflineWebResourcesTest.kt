/*
 * Parses a channel config with Gson and applies it to the offline web resources service, then
 * loads the resources. It checks that they report ready and enabled, that the channels match the
 * config, and that the offline folder exists on disk. The config is applied before `load`, so the
 * load already sees the enabled flag and the coupon channel.
 */
package com.ss.android.application.app.browser.gecko

import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.ChannelConfig
import com.ss.android.application.OfflineWebResources
import com.ss.android.utils.GsonProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Offline web resources: the server's gecko settings switch offline packages on and name
 * their channels; loading then prepares the offline folder.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineWebResourcesTest {

    @Test
    fun theServersSettingsEnableOfflinePackages() {
        val resources = ServiceManager.getService(OfflineWebResources::class.java)
        // The JSON sets enable to true and names one channel, coupon, so `getChannels` is expected
        // to return exactly the one-element set {coupon}.
        val config = GsonProvider.getGson().fromJson("""{"enable":true,"channels":["coupon"]}""", ChannelConfig::class.java)

        resources.applyConfig(config)
        resources.load(RuntimeEnvironment.getApplication(), false, null)

        assertTrue(resources.isReady())
        assertEquals(setOf("coupon"), resources.getChannels())
        assertTrue(resources.isEnabled())
        // `name` is used as a path here, and loading is expected to have created that folder as a
        // directory.
        assertTrue(File(resources.name).isDirectory)
    }
}
