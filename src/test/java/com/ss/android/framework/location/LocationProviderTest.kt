package com.ss.android.framework.location

import android.content.Intent
import com.bytedance.i18n.business.framework.legacy.service.location2.BundleHandler
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.android.gms.common.GooglePlayServicesUtilLight
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.mainpage.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import com.bytedance.i18n.business.framework.legacy.service.location2.LocationProvider as LocationSource

/**
 * The main page's home screen hands the location provider a reconnect when it closes; the provider answers the
 * network and statistic code with the place it cached last.
 */
@RunWith(RobolectricTestRunner::class)
class LocationProviderTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Play services reads the app's version meta-data once per JVM and keeps the answer. An earlier test's
     * leftover background work (the Facebook SDK's attribution lookup asks whether Play services is there) may
     * read it after Robolectric has removed that test's package, and leave "no meta-data" for every later test;
     * the provider's availability check would then throw. Skip that manifest check: under Robolectric, Play
     * services is missing either way.
     */
    @Before
    fun skipThePlayServicesManifestCheck() = GooglePlayServicesUtilLight.enableUsingApkIndependentContext()

    @Test
    fun closingTheHomeScreenReconnectsTheOneLocationProvider() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        val controller = Robolectric.buildActivity(BottomTabMainActivity::class.java, launch).setup()
        ShadowLooper.idleMainLooper()
        assertTrue(controller.get().supportFragmentManager.fragments.any { it is HomeFragment })

        controller.pause().stop().destroy()
        ShadowLooper.idleMainLooper()

        assertSame(ServiceManager.getService(LocationSource::class.java), ServiceManager.getService(BundleHandler::class.java))
    }

    @Test
    fun theCachedPlaceIsTheAddressUntilANewFixComes() {
        val prefs = app.getSharedPreferences("ss_location", 0)
        prefs.edit().clear().commit()
        assertNull(LocationProvider().address)

        prefs.edit().putLong("bd_fix_time", 1234L).putString(
            "bd_loc_json",
            """{"google_location":{"latitude":-23.55,"longitude":-46.63},"google_place":{"locality":"Sao Paulo","country_code":"BR"}}"""
        ).commit()
        val provider = LocationProvider()

        val address = provider.address!!
        assertEquals(-23.55, address.latitude, 1e-6)
        assertEquals("Sao Paulo", address.locality)
        assertEquals("BR", address.countryCode)
        assertEquals(1234L, provider.locationTime)
    }
}
