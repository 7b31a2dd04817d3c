package com.ss.android.uilib.base.page.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Opens the system page where the user grants this app's permissions by hand, after "never ask
 * again" was chosen.
 */
object PermissionSettingsHelper {

    /** The app's details page in the system settings. */
    @JvmStatic
    fun createSettingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
