package com.ss.android.framework.location

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.common.GooglePlayServicesUtilLight
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.mainpage.controller.BottomTabRouter
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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

    private fun networkOnly(manager: LocationManager = locationManager) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    }

    private fun porto() = Location(LocationManager.NETWORK_PROVIDER).apply {
        latitude = 41.1579
        longitude = -8.6291
        time = System.currentTimeMillis()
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

    /**
     * At start: once the home feed shows, the main page asks the system for a fix, and the app keeps the
     * first fix that comes. (Play services' manifest check is skipped as in LocationProviderTest: the main page reaches it.)
     */
    @Test
    fun theStartedAppKeepsTheFirstFix() {
        GooglePlayServicesUtilLight.enableUsingApkIndependentContext()
        freeTheBackgroundPool()
        AppData.getInstance().firstLocation = null
        try {
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            val controller = Robolectric.buildActivity(BottomTabMainActivity::class.java, launch)
            // Under Robolectric each context has its own LocationManager: the main page asks its own.
            val device = controller.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            networkOnly(device)
            val main = controller.setup().get()
            // The home feed draws its first card and tells the main page so (as ArticleListAdapter does).
            BottomTabRouter.selectCategoryByName(main, "0")
            shadowOf(device).simulateLocation(porto())
            shadowOf(Looper.getMainLooper()).idle()

            assertEquals(41.1579, AppData.getInstance().firstLocation!!.latitude, 1e-6)
            assertEquals(-8.6291, AppData.getInstance().firstLocation!!.longitude, 1e-6)
        } finally {
            AppData.getInstance().firstLocation = null
        }
    }

    /** When the settings pick the location SDK over the system's requests, the device's fix still reaches the page. */
    @Test
    fun theLocationSdkAlsoAnswersTheFix() {
        networkOnly()
        shadowOf(locationManager).simulateLocation(porto())
        LocationSettings.getConfigHolder().value = LocationSettings.LocationConfig(enable = true)
        try {
            GpsPresenterImpl(page, app, null).requestLocationUpdate(true)
            idleUntil { received != null || heard.isNotEmpty() }

            assertEquals(41.1579, received!!.latitude, 1e-6)
        } finally {
            LocationSettings.getConfigHolder().value = LocationSettings.LocationConfig()
            AppData.getInstance().firstLocation = null
        }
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
