package com.ss.android.uilib.base.page

/**
 * Told when a [PageFragment] becomes visible to the user or stops being visible.
 */
interface PageVisibilityListener {
    fun onVisibilityChanged(visible: Boolean)
}
