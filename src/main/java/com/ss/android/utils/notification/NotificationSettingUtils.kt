/*
 * Opens this app's notification settings screen from any non-null context, trying the direct
 * settings intent first and the details page only when that intent finds no activity.
 */
package com.ss.android.utils.notification

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object NotificationSettingUtils {
    /** Opens the system's notification settings of this app, else the app's details page. */
    @JvmStatic
    fun openSettings(context: Context?) {
        if (context == null) {
            return
        }
        // EXTRA_APP_PACKAGE names this app, so the settings screen opens on its own entry.
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The package: URI built from the package name picks this app's details page.
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            )
        }
    }
}
