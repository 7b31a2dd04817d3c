/*
 * Extends JsonProvider with a mode setter, an active flag, an address and a time.
 */
package com.bytedance.i18n.business.framework.legacy.service.location2

import android.location.Address

interface LocationProvider : JsonProvider {
    fun setMode(modeValue: Int)

    fun setActive(active: Boolean)

    val address: Address?

    val locationTime: Long

    companion object
}
