package com.ss.android.topbuzz.feature.contract

import android.location.Location
import com.bytedance.i18n.servicecache.ServiceManager

/**
 * Interface 的代理者，作为代理.
 */
object LocationDelegate : LocationService {

    /**
     * Looked up once, when the object is first used. Both calls forward to that same instance.
     */
    private val delegate: LocationService =
        ServiceManager.getService(LocationService::class.java)

    override fun getLocation(): Location? {
        return delegate.getLocation()
    }

    override fun getExtras(): Map<String, Any> {
        return delegate.getExtras()
    }

}
