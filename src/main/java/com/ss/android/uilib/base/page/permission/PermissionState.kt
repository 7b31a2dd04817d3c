/*
 * Records one listener's permissions with their last known grant flags. The two arrays are
 * parallel, so granted[i] belongs to permissions[i].
 */
package com.ss.android.uilib.base.page.permission

class PermissionState {

    lateinit var listener: PermissionListeners.PermissionListener
        private set

    lateinit var permissions: Array<String>
        private set

    lateinit var granted: BooleanArray
        private set
}
