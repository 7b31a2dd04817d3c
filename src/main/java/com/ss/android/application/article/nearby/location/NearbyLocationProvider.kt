/*
 * Supplies the location and coordinates used by nearby features. location prefers the last
 * location cached in AppData and falls back to LocationProvider. coordinates builds a map with
 * longitude and latitude keys from stored strings or from that location. It returns an empty map
 * when neither source is available.
 */
package com.ss.android.application.article.nearby.location

import android.location.Location
import android.text.TextUtils
import com.bytedance.common.antifraud.functionlality.LocationProvider
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.topbuzz.feature.contract.LocationService

class NearbyLocationProvider : LocationService {
    override val location: Location?
        get() {
            // The cached last location wins; LocationProvider is asked only when it is null, and the result may
            // still be null.
            var returnLocation = AppData.getInstance().lastLocation
            if (returnLocation == null) {
                val instant = LocationProvider.getInstance(BaseApplication.getInst())
                returnLocation = instant.location
            }
            return returnLocation
        }

    // Stored coordinates, when enabled and present, take precedence over the device location.
    override val coordinates: Map<String, Any>
        get() {
            if (AppConstants.useStoredCoordinates
                    && !TextUtils.isEmpty(ServiceManager.getService(FeatureFlags::class.java).longitude)
                    && !TextUtils.isEmpty(ServiceManager.getService(FeatureFlags::class.java).latitude)) {
                return mapOf<String, Any>(
                        "longitude" to ServiceManager.getService(FeatureFlags::class.java).longitude.toDouble(),
                        "latitude" to ServiceManager.getService(FeatureFlags::class.java).latitude.toDouble()
                )
            } else {
                // This reads the location getter again, so the cache-then-provider order applies
                // here too.
                location?.let {
                    return mapOf<String, Any>("longitude" to it.longitude, "latitude" to it.latitude)
                }
            }
            // Reached when stored coordinates are off or incomplete and no location is known, so
            // callers get a map with no keys.
            return mapOf<String, Any>()
        }

}
