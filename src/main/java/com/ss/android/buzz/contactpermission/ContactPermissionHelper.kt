/*
 * Asks for contacts permission through PermissionHelper's dialog flow, reports the user's choice
 * as a ContactsPermissionResult event, and then forwards the outcome to the caller's optional
 * callback. When the permission is already held, the callback is told at once and nothing is
 * reported.
 */
package com.ss.android.buzz.contactpermission

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.statistic.helper.EventParamHelper

object ContactPermissionHelper {
fun requestContactPermission(activity: Activity, eventParamHelper: EventParamHelper,
                             permissionCallback: PermissionCallback?) {
    val callback = permissionCallback
    // 1 为通讯录权限的类型
    if (PermissionHelper.hasPermissions(1)) {
        callback?.onGranted()
        return
    }

    PermissionHelper.requestPermissionsWithDialog(activity, object : PermissionCallback {
        override fun onGranted() {
            BuzzEvents.ContactsPermissionResult.reportAgree(eventParamHelper, activity)
            callback?.onGranted()
        }

        override fun onDenied(permissions: MutableList<String>?) {
            // A false rationale answer right after a denial is taken to mean the user blocked
            // further prompts, so it is reported as a permanent refusal; true counts as an
            // ordinary refusal.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.READ_CONTACTS
                )
            ) {
                BuzzEvents.ContactsPermissionResult.reportPermanentRefuse(
                    eventParamHelper,
                    activity
                )
            } else {
                BuzzEvents.ContactsPermissionResult.reportRefuse(
                    eventParamHelper,
                    activity
                )
            }
            callback?.onDenied(permissions)
        }
    }, 1)
}
}
