package com.bytedance.i18n.business.framework.legacy.service.location

import android.app.Application
import android.location.Location
import com.ss.android.utils.app.LocationHelper

interface LocationService {
    fun addLocationListener(listener: LocationHelper.LocationCallback)
    /**
     * The result is a non-null String, so an implementation has to return some text even when it
     * knows no city.
     */
    fun getCityName(includeProvince: Boolean): String
    /**
     * Kotlin callers get refresh = false when they leave it out. Java callers have no default and
     * must always pass the flag. Null while no location is known.
     */
    fun getLocation(refresh: Boolean = false): Location?
    fun initialize(application: Application)
}
