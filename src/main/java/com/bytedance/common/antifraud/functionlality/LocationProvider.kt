/*
 * Answers location questions for one process-wide instance from the system LocationManager.
 * Permission counts as granted when either fine or coarse location is granted to this process's
 * pid and uid. The location getter asks each enabled provider for its last known fix and keeps the
 * newest by fix time. The other getters and method names return the same results.
 */
package com.bytedance.common.antifraud.functionlality

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Process

/**
 * The device's location as the system knows it: the permission, whether a provider is on, and
 * the newest last known fix of the providers.
 */
class LocationProvider private constructor(private val context: Context) {

    /**
     * Looked up on every access; null when the service is missing or is not a LocationManager.
     */
    private val locationManager: LocationManager?
        get() = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    fun hasLocationPermission(): Boolean =
        hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)

    fun hasPermission(): Boolean = hasLocationPermission()

    /** True when the GPS or the network provider is on. */
    fun isGpsEnabled(): Boolean {
        val manager = locationManager ?: return false
        // Either provider being on counts; a provider whose check throws counts as off.
        return isEnabled(manager, LocationManager.GPS_PROVIDER) || isEnabled(manager, LocationManager.NETWORK_PROVIDER)
    }

    /** The newest last known fix of the enabled providers; null without permission or fix. */
    val location: Location?
        @SuppressLint("MissingPermission")
        get() {
            val manager = locationManager ?: return null
            // Without permission no provider is asked, so the result is null.
            if (!hasLocationPermission()) {
                return null
            }
            var best: Location? = null
            // getProviders(true) lists only enabled providers.
            for (provider in manager.getProviders(true)) {
                val fix = try {
                    manager.getLastKnownLocation(provider)
                } catch (e: SecurityException) {
                    null
                } ?: continue
                // Fixes with times 1000 and 2000 leave the 2000 one; equal times keep the one seen
                // first.
                if (best == null || fix.time > best.time) {
                    best = fix
                }
            }
            return best
        }

    fun isLocationEnabled(): Boolean = isGpsEnabled()

    val lastKnownLocation: Location?
        get() = location

    fun getLastLocation(): Location? = location

    private fun hasPermission(permission: String): Boolean =
        context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED

    /**
     * Any exception reads as off.
     */
    private fun isEnabled(manager: LocationManager, provider: String): Boolean = try {
        manager.isProviderEnabled(provider)
    } catch (e: Exception) {
        false
    }

    companion object {
        @Volatile
        private var instance: LocationProvider? = null

        @JvmStatic
        fun getInstance(context: Context): LocationProvider =
            instance ?: synchronized(this) {
                // The application context is kept when there is one; otherwise the given context
                // is.
                instance ?: LocationProvider(context.applicationContext ?: context).also { instance = it }
            }
    }
}
