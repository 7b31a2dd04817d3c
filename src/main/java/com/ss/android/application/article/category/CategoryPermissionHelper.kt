package com.ss.android.application.article.category

import android.app.Activity
import com.ss.android.framework.permission.PermissionCallback

/**
 * The location prompt of the location channels: at most one is up at a time. isPrompted is true
 * from requestPermission until the caller calls reset on the answer.
 */
class CategoryPermissionHelper {
    companion object {
        @Volatile
        private var prompted = false

        @JvmStatic
        fun isPrompted(): Boolean = prompted

        @JvmStatic
        fun isPrompted(activity: Activity): Boolean = prompted

        @JvmStatic
        fun requestPermission(activity: Activity, callback: PermissionCallback) {
            prompted = true
            LocationPermissionHelper.instance.requestLocationPermission(activity, callback)
        }

        @JvmStatic
        fun reset() {
            prompted = false
        }
    }
}
