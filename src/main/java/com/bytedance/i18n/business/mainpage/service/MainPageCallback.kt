/*
 * Callback for registering dialog listeners and setting a UserLocation. The nested
 * EmptyMainPageCallback, returned by EmptyMainPageService, accepts every call and does nothing.
 */
package com.bytedance.i18n.business.mainpage.service

import com.ss.android.coremodel.UserLocation
import com.ss.android.uilib.dialog.DialogListener

interface MainPageCallback {
    fun addDialogListener(dialogListener: DialogListener)

    fun removeDialogListener(dialogListener: DialogListener)

    fun setUserLocation(userLocation: UserLocation)

    /**
     * Every method body is empty, so adding a listener has no effect and removing one is harmless.
     */
    class EmptyMainPageCallback : MainPageCallback {
        override fun setUserLocation(userLocation: UserLocation) {
        }

        override fun addDialogListener(dialogListener: DialogListener) {
        }

        override fun removeDialogListener(dialogListener: DialogListener) {
        }
    }
}
