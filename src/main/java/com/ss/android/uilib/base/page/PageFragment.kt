package com.ss.android.uilib.base.page

/**
 * A page whose visibility to the user can be listened to.
 */
interface PageFragment {
    fun addVisibilityListener(listener: PageVisibilityListener)
}
