package com.bytedance.i18n.business.framework.init.service

import android.app.Activity

interface ActivityObserver {
    /**
     * The activity may be null.
     */
    fun onActivity(activity: Activity?)
}
