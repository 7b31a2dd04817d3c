package com.ss.android.utils.activity

/** The activity helpers of [com.ss.android.utils.app.ActivityUtils]. */
typealias ActivityUtils = com.ss.android.utils.app.ActivityUtils
