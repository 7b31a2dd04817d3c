package com.ss.android.utils.device

import android.os.Build

/**
 * What sets this device apart from others where the app has to work around it.
 */
object DeviceUtils {

    /** Android 8.1 (API 27) devices can fail to verify EventBus' generated post paths; posts there are guarded. */
    @JvmStatic
    fun needsVerifyErrorGuard(): Boolean = Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1
}
