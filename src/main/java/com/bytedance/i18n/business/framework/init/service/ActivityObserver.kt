package com.bytedance.i18n.business.framework.init.service

import android.app.Activity

interface ActivityObserver {
    /**
     * The activity may be null.
     */
    fun bindActivity(activity: Activity?)

    /** The page tracker's name for [bindActivity]. */
    fun onActivityCreated(activity: Activity?) = bindActivity(activity)
}
