/*
 * Holds one pending permission request: the permission names, and a deferred that completes with
 * one granted flag per name, in the same order.
 */
package com.ss.android.uilib.base.page.permission

import kotlinx.coroutines.CompletableDeferred

class PermissionRequest {

    lateinit var permissions: Array<String>
        private set

    lateinit var deferred: CompletableDeferred<BooleanArray>
        private set
}
