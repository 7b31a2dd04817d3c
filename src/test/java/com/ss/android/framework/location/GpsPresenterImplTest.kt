package com.ss.android.framework.location

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The location flow asks the system for a fresh fix and hands it to the page; when none comes in
 * time, the page hears that locating failed.
 */
@RunWith(RobolectricTestRunner::class)
class GpsPresenterImplTest {

    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val heard = ArrayList<String>()
    private var received: Location? = null

    private val page = object : LocationCallback {
        override fun showLoading() { heard.add("loading") }
        override fun hideLoading() { heard.add("hide") }
        override fun onLocationDisabled() { heard.add("disabled") }
        override fun onProviderDisabled() { heard.add("provider_disabled") }
        override fun onLocationFailed() { heard.add("failed") }
        override fun onLocationReceived(location: Location) { received = location }
    }

    private fun networkOnly() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    }

    @Test
    fun aFreshNetworkFixReachesThePage() {
        networkOnly()
        GpsPresenterImpl(page, app, null).requestSystemLocation(true)

        val fix = Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = -23.55
            longitude = -46.63
            time = System.currentTimeMillis()
        }
        shadowOf(locationManager).simulateLocation(fix)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(-23.55, received!!.latitude, 1e-6)
        assertTrue(heard.isEmpty())
    }

    @Test
    fun noFixWithinTenSecondsIsAFailure() {
        networkOnly()
        GpsPresenterImpl(page, app, null).requestSystemLocation(true)

        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS)

        assertEquals(listOf("failed"), heard)
        assertEquals(null, received)
    }
}
