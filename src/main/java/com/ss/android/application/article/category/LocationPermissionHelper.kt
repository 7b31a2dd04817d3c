package com.ss.android.application.article.category

import android.app.Activity
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.framework.permission.PermissionCallback

/**
 * Asks for the location permission (PermissionHelper group 4) on behalf of the location channels
 * and the GPS flow.
 */
class LocationPermissionHelper private constructor() {

    /**
     * Already granted: the callback hears onGranted at once. Otherwise the system prompt is shown
     * (after the explaining dialog) and the callback hears its answer.
     */
    fun requestLocationPermission(activity: Activity, callback: PermissionCallback) {
        if (PermissionHelper.hasPermissions(LOCATION_GROUP)) {
            callback.onGranted()
            return
        }
        PermissionHelper.requestPermissions(activity, callback, true, LOCATION_GROUP)
    }

    companion object {
        /** PermissionHelper's group id of the location permissions. */
        const val LOCATION_GROUP = 4

        @JvmStatic
        val instance = LocationPermissionHelper()
    }
}
