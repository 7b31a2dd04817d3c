/*
 * Receives GpsPresenterImpl's results and loading changes. Methods with empty default bodies are
 * optional, and implementers must supply the rest.
 */
package com.ss.android.framework.location

import android.location.Location
import com.ss.android.coremodel.UserLocation

interface LocationCallback {
    fun showLoading()

    fun hideLoading()

    fun onLocationDisabled()

    fun onGpsEnabled() {}

    fun onGpsDisabledPrompt() {}

    fun onProviderDisabled()

    fun onLocationFailed()

    //location permission is rejected
    fun onPermissionRejected() {}

    fun onLocationReceived(location: Location) {}

    fun onUserLocationReceived(userLocation: UserLocation) {}
}
