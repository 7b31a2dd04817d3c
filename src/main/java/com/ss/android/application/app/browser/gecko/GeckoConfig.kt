package com.ss.android.application.app.browser.gecko

import com.ss.android.application.app.core.BaseApplication
import java.io.File

/**
 * Where the offline web packages live: one folder per channel under the app's "offline" folder. A
 * page url whose path holds a channel's name is answered from that channel's folder.
 */
object GeckoConfig {

    @JvmStatic
    val offlineDir: String by lazy { File(BaseApplication.getInstance().filesDir, "offline").absolutePath }

    /**
     * One cache pattern per stored channel: the first group is the file's path in [offlineDir],
     * e.g. channel "coupon" maps https://host/a/coupon/index.js to coupon/index.js.
     */
    @JvmStatic
    val offlinePatterns: List<String>
        get() = GeckoSettings.getInstance().channels.value.orEmpty()
            .map { "^https?://[^/?#]+/(?:[^?#]*/)?(" + Regex.escape(it) + "/[^?#]+)" }
}
