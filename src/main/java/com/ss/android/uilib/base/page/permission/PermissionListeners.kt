/*
 * Callback contract for reporting permission grant changes as a map from permission name to
 * granted flag.
 */
package com.ss.android.uilib.base.page.permission

interface PermissionListeners {
    interface PermissionListener {
        /**
         * PermissionStateHelper passes only the permissions whose flag changed.
         */
        fun onStateChanged(states: Map<String, Boolean>)
    }
}
