package com.bytedance.i18n.business.framework.legacy.service.statistic

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The installed-apps info that the app log sends with its config request: a scan is kept in prefs
 * and is the stored info of the next run; a fetched config asks for a fresh scan.
 */
@RunWith(RobolectricTestRunner::class)
class AppInstallInfoServiceTest {

    @Test
    fun aScanIsStoredForTheNextRunAndAFetchedConfigAsksForANewOne() {
        val service = ServiceManager.getService(AppInstallInfoService::class.java)
        service.init()
        assertTrue(service.isEnabled())

        service.load()
        assertTrue(service.isLoaded())
        val scanned = service.getFetchedInstallInfo()!!
        assertTrue(scanned.has("app_list"))

        service.init()
        assertEquals(scanned.toString(), service.getInstallInfo().toString())
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_install_info", Context.MODE_PRIVATE)
        assertEquals(scanned.toString(), prefs.getString("install_info", null))

        service.setConfigFetched(true)
        assertTrue(service.isConfigFetched())
        assertFalse(service.isLoaded())
    }
}
