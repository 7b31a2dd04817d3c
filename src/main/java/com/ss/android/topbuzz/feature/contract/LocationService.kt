package com.ss.android.topbuzz.feature.contract

import android.location.Location

/**
 * Where the user is, for the nearby feeds: the device's last location and the coordinates that
 * nearby requests send ("longitude"/"latitude"; empty when none is known).
 */
interface LocationService {
    val location: Location?

    val coordinates: Map<String, Any>
}
