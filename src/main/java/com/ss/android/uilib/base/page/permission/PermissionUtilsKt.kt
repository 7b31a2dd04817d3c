package com.ss.android.uilib.base.page.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.ss.android.article.mynews.br.R

/**
 * 是否有权限.
 *
 * @receiver  上下文对象.
 * @param permission   权限名.
 *
 * @return 权限是否被允许.
 */
public fun Context.isPermissionGranted(permission: String): Boolean {
    // Only PERMISSION_GRANTED counts as granted; any other result gives false.
    return ContextCompat.checkSelfPermission(this, permission) ==
        PackageManager.PERMISSION_GRANTED
}

/**
 * 是否有权限.
 *
 * @receiver  上下文对象.
 * @param permissions   权限名.
 *
 * @return 权限是否被允许.
 */
fun Context.arePermissionsGranted(permissions: Array<out String>) = permissions.map {
    isPermissionGranted(it)
}.toBooleanArray()

/**
 * Get human readable permission group name
 *
 * @param permission The permission string
 * @return The permission group label
 */
public fun Context.getPermissionLabel(permission: String): String {
    // Maps a group name to a display label. Anything unrecognised comes back unchanged, and the
    // caller treats that as "no match". Three groups use fixed English text instead of resources.
    val getGroupSimpleName: (String) -> String = { group ->
        when (group) {
            Manifest.permission_group.SMS -> getString(R.string.REQUEST_PERMISSION_DESCRIPT_SMS)
            Manifest.permission_group.STORAGE -> getString(R.string.REQUEST_PERMISSION_DESCRIPT_EXTERNAL_STORAGE)
            Manifest.permission_group.MICROPHONE -> getString(R.string.REQUEST_PERMISSION_DESCRIPT_RECORD_AUDIO)
            Manifest.permission_group.LOCATION -> getString(R.string.REQUEST_PERMISSION_DESCRIPT_LOCATION)
            Manifest.permission_group.CAMERA -> getString(R.string.REQUEST_PERMISSION_DESCRIPT_CAMERA)
            Manifest.permission_group.CALL_LOG -> "Call Log"
            Manifest.permission_group.CALENDAR -> "Calendar"
            Manifest.permission_group.SENSORS -> "Sensors"
            Manifest.permission_group.CONTACTS -> getString(R.string.REQUEST_PERMISSION_DESCRIPT_CONTACT)
            Manifest.permission_group.PHONE -> getString(R.string.REQUEST_PERMISSION_DESCRIPT_READ_PHONE_STATE)
            else -> group
        }
    }
    val tryPermissionGroup = getGroupSimpleName(permission)

    // A changed result means the argument was itself a group name, so the package lookup is
    // skipped.
    if (tryPermissionGroup != permission) {
        return tryPermissionGroup
    }

    var result = permission

    // getPermissionInfo throws NameNotFoundException for an unknown permission; the raw name is
    // returned in that case.
    val permissionInfo = try {
        packageManager.getPermissionInfo(permission, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
    permissionInfo?.apply {
        val group = permissionInfo.group

        // Falls back to the raw group name when the group has no label above.
        result = getGroupSimpleName(group)
    }
    return result
}
