package com.bytedance.i18n.business.user.service

import androidx.fragment.app.Fragment
import com.ss.android.application.app.mainpage.MyDrawerLayout
import com.ss.android.application.app.nativeprofile.NativeProfileCallback
import com.ss.android.application.app.nativeprofile.NativeProfileListener

/**
 * Each provider also acts as the drawer's content-slide callback and a profile listener, so the single object
 * behind profileFragment reacts to both kinds of event.
 */
interface AccountProvider : MyDrawerLayout.ContentSlideCallback, NativeProfileListener {
    val profileFragment: Fragment

    fun setProfileListener(listener: NativeProfileCallback)
}
