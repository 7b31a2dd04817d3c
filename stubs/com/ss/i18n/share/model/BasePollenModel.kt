// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// BasePollenModel: the base of the models; holds the extras.
package com.ss.i18n.share.model

abstract class BasePollenModel : IPollenModel {
    override val extras: MutableMap<String, Any?> = HashMap()

    override fun describeContents(): Int = 0
}
