package com.ss.android.application.article.nearby.poi

import com.ss.android.buzz.PoiItem
import com.ss.android.topbuzz.feature.contract.LocationDelegate
import com.ss.android.topbuzz.feature.contract.NearbyServiceProxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The point of interest that the nearby feed and its header are about. requestPoi takes it from where the user is:
 * the last known location, named after the nearby service's city; listeners hear each change.
 */
object PoiManager {
    @JvmStatic
    val instance: PoiManager
        get() = this

    private var poi: PoiItem? = null
    private val listeners = CopyOnWriteArrayList<PoiItemListener>()

    fun addListener(listener: PoiItemListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: PoiItemListener) {
        listeners.remove(listener)
    }

    fun getCurrentPoi(): PoiItem? = poi

    fun currentPoi(): PoiItem? = getCurrentPoi()

    /** Without a known location there is no point of interest yet, and nothing changes. */
    fun requestPoi() {
        val location = LocationDelegate.getLocation() ?: return
        val item = PoiItem(poiName = NearbyServiceProxy.getCityName() ?: "", latitude = location.latitude,
                longitude = location.longitude)
        if (item != poi) {
            poi = item
            listeners.forEach { it.onPoiChanged(item) }
        }
    }
}
