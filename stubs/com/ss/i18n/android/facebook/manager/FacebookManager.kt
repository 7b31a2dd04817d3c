// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry): its Facebook
// platform's set-up; the Facebook SDK itself is the real one from the registry.
package com.ss.i18n.android.facebook.manager

import com.facebook.FacebookSdk

object FacebookManager {
    /** The app's Facebook application id, handed to the Facebook SDK. */
    @JvmStatic
    var appId: String? = null
        set(value) {
            field = value
            if (!value.isNullOrEmpty()) {
                FacebookSdk.setApplicationId(value)
            }
        }
}
