/*
 * Picks a result handler by API level: PermissionRequestHelperM on Android 6.0 (M) and later,
 * PermissionRequestHelperBeforeM below it. Every result is forwarded to that handler.
 */
package com.ss.android.uilib.base.page.permission

import android.content.Context
import android.os.Build
import androidx.lifecycle.LifecycleOwner

class PermissionRequestHelper(context: Context, owner: LifecycleOwner) : PermissionResultHandler {

    /**
     * The choice is made once, at construction, so only the chosen helper registers itself as an
     * observer on the owner.
     */
    private val helper: PermissionResultHandler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        PermissionRequestHelperM(context, owner)
    } else {
        PermissionRequestHelperBeforeM(context, owner)
    }

    override fun handleResult(context: Context, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        helper.handleResult(context, requestCode, permissions, grantResults)
    }
}
