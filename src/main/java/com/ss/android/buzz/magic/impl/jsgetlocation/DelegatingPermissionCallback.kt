/*
 * Wraps a PermissionCallback and passes each grant or denial to it unchanged. GetLocationHandler
 * hands this wrapper to the permission dialog.
 */
package com.ss.android.buzz.magic.impl.jsgetlocation

import com.ss.android.framework.permission.PermissionCallback

// Forwards permission results to the wrapped callback
class DelegatingPermissionCallback(private val delegate: PermissionCallback) : PermissionCallback {
    override fun onGranted() {
        delegate.onGranted()
    }

    override fun onDenied(permissions: List<String>) {
        delegate.onDenied(permissions)
    }
}
