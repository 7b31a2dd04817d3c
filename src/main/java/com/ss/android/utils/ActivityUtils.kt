package com.ss.android.utils

/** The activity helpers of [com.ss.android.utils.app.ActivityUtils]. */
typealias ActivityUtils = com.ss.android.utils.app.ActivityUtils
