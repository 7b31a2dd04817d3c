package com.ss.android.uilib.base.page.slideback

import android.app.Activity

/** A page that a [SlideBackController] closes when it is slid away. */
interface SlideBackHost {
    fun getActivity(): Activity

    fun finishActivity()
}
