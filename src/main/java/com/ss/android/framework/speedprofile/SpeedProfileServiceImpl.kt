/*
 * Implements PreloadController by keeping limit in ForceSpeedProfilePrefs' speedProfileCount and
 * by handing each preload request to SpeedProfile.start with the package name and callback.
 */
package com.ss.android.framework.speedprofile

import com.bytedance.i18n.business.framework.legacy.service.preload.PreloadCallback
import com.bytedance.i18n.business.framework.legacy.service.preload.PreloadController

class SpeedProfileServiceImpl : PreloadController {

    override var limit: Int
        get() = ForceSpeedProfilePrefs.speedProfileCount
        set(limit) {
            ForceSpeedProfilePrefs.speedProfileCount = limit
        }

    override fun preload(packageName: String, cb: PreloadCallback) {
        SpeedProfile.start(packageName, cb)
    }
}
