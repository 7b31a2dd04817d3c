// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// ShareHelperProvider: makes the ShareHelper of the platforms it supports (registered as a service
// of this interface); of several, the one with the highest priority is used.
package com.ss.i18n.share.helper

import android.app.Activity
import android.content.Context
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.PollenSharePlatform

interface ShareHelperProvider<T : IPollenModel> {
    fun isSupported(platform: PollenSharePlatform, context: Context): Boolean = isAvailable(platform, context)

    fun isAvailable(platform: PollenSharePlatform, context: Context): Boolean = false

    fun createService(pollenModel: IPollenModel, activity: Activity): ShareHelper<T>? = null

    fun createShareAction(pollenModel: IPollenModel, activity: Activity): ShareHelper<out IPollenModel>? =
        createService(pollenModel, activity)

    fun createHelper(pollenModel: IPollenModel, activity: Activity): ShareHelper<out IPollenModel>? =
        createShareAction(pollenModel, activity)

    fun getType(): Int = 0

    fun priority(): Int = getType()
}
