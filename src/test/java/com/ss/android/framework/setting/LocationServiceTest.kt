package com.ss.android.framework.setting

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.bytedance.i18n.business.framework.legacy.service.location.LocationService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.utils.app.LocationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Location for local content, on the started program: with the location SDK switched off
 * (the default), the registered location service answers the device's last known fix, and the
 * city request carries that fix's coordinates.
 */
@RunWith(RobolectricTestRunner::class)
class LocationServiceTest {

    /**
     * The location holders are process-wide (the LocationHelper singleton, the service's helper,
     * AppData's current location), bound to the one Application of a real process; Robolectric
     * makes a new Application for each test, so they are bound afresh to this test's application
     * before it, and dropped after it so that no later test sees this test's fix.
     */
    @Before
    fun bindTheLocationHoldersToThisApplication() {
        clearLocationHolders()
        com.ss.android.framework.setting.LocationService::class.java.getDeclaredField("locationHelper").apply { isAccessible = true }
            .set(null, LocationHelper.getInstance(RuntimeEnvironment.getApplication()))
    }

    @After
    fun dropThisTestsLocation() {
        clearLocationHolders()
    }

    private fun clearLocationHolders() {
        LocationHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppData.getInstance().mCurrentLocation = null
    }

    @Test
    fun theLastKnownFixIsTheLocation() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -22.9
            longitude = -43.2
        })
        val service = ServiceManager.getService(LocationService::class.java)
        assertTrue(service is com.ss.android.framework.setting.LocationService)

        val location = service.getLocation(false)!!
        assertEquals(-22.9, location.latitude, 1e-6)
        assertEquals(-43.2, location.longitude, 1e-6)
        val city = service.getCityName(true)
        assertTrue(city, city.contains("-22.9") && city.contains("-43.2"))
    }
}
