package com.ss.android.application.article.nearby.poi

import com.ss.android.buzz.PoiItem

/** Told by PoiManager when the point of interest of the nearby feed changes. */
interface PoiItemListener {
    fun onPoiChanged(item: PoiItem?)
}
