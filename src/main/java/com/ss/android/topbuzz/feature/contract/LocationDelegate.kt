package com.ss.android.topbuzz.feature.contract

import android.location.Location
import com.bytedance.i18n.business.framework.legacy.service.location.LocationService
import com.bytedance.i18n.servicecache.ServiceManager

/**
 * Interface 的代理者，作为代理.
 */
object LocationDelegate {

    /**
     * Looked up once, when the object is first used. Both calls forward to that same instance.
     */
    private val delegate: LocationService =
        ServiceManager.getService(LocationService::class.java)

    fun getLocation(): Location? {
        return delegate.getLocation()
    }

    /** The feeds' name for [getLocation]. */
    fun getCurrentLocation(): Location? = getLocation()

    /** The extras that the location provider attached to the last location. */
    fun getExtras(): Map<String, Any> {
        val extras = delegate.getLocation()?.extras ?: return emptyMap()
        return extras.keySet().mapNotNull { key -> extras.get(key)?.let { key to it } }.toMap()
    }

    /** The "longitude"/"latitude" params that nearby requests send; empty when no location is known. */
    fun getLocationParams(): Map<String, Any> =
        ServiceManager.getService(com.ss.android.topbuzz.feature.contract.LocationService::class.java).coordinates
}
