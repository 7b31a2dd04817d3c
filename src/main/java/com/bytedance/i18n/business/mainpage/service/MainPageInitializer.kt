package com.bytedance.i18n.business.mainpage.service

import android.app.Activity

/**
 * Sets up the main page's guides once the main activity is created.
 */
interface MainPageInitializer {
    fun attach(activity: Activity)
}
