// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// WhatsAppChecker: whether WhatsApp is installed.
package com.ss.i18n.share.util

import android.content.Context
import android.content.pm.PackageManager

object WhatsAppChecker {
    const val PACKAGE = "com.whatsapp"

    @JvmStatic
    fun isAvailable(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
