package com.ss.android.application.app.nativeprofile

import android.view.View

/**
 * Implemented by a page shown beside the drawer; it is told how far the drawer has slid open
 * (0 closed, 1 fully open) so its content can follow.
 */
interface NativeProfileListener {
    fun onDrawerSlide(drawerView: View?, slideOffset: Float)
}
