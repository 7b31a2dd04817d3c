// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// ShareLogger: the SDK's debug log (when ShareReporter.config.enableLog).
package com.ss.i18n.share.log

import android.util.Log
import com.ss.i18n.share.manager.ShareReporter

object ShareLogger {
    @JvmStatic
    fun log(tag: String, action: String, message: String) {
        if (ShareReporter.config.enableLog) {
            Log.d("Pollen-$tag", "$action: $message")
        }
    }
}
