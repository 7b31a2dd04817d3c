/*
 * Static helpers for app-level queries: loading an installed package's icon through the package
 * manager, checking for API level 22 or later, and checking whether any activity on the device can
 * handle an intent.
 */
package com.ss.android.utils.kit

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

object AppUtils {

@JvmStatic
fun getAppIcon(packageName: String, context: Context): Drawable? {
    val pm = context.applicationContext.packageManager
    return try {
        val info = pm.getApplicationInfo(packageName, 0)
        return info?.loadIcon(pm)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        null
    }
}

@JvmStatic
fun isLollipopMr1OrLater(): Boolean {
    return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1
}

/**
 * 手机上是否存在可以响应这个Intent的app
 */
@JvmStatic
fun Context.supportSystemIntent(intent: Intent): Boolean {
    return intent.resolveActivity(packageManager) != null
}
}
