/*
 * Handles permission results on releases before Android 6.0, where permissions aren't granted at
 * runtime. It only logs each permission with its result code.
 */
package com.ss.android.uilib.base.page.permission

import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class PermissionRequestHelperBeforeM(context: Context, owner: LifecycleOwner) : DefaultLifecycleObserver, PermissionResultHandler {

    init {
        // No lifecycle callbacks are overridden, so the registered observer does nothing on any
        // event.
        owner.lifecycle.addObserver(this)
    }

    override fun handleResult(context: Context, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // grantResults is indexed by each permission's position, so it must be at least as long as
        // permissions or indexing throws.
        Log.d("perm_host_before_m", "onRequestPermissionsResult;permsissions:" +
                permissions.mapIndexed { index, perm ->
                    "[$perm:${grantResults[index]}]"
                }.joinToString())
    }
}
