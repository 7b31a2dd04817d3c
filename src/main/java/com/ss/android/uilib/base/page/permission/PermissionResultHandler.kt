/*
 * Contract for receiving runtime permission results: the request code, permission names and grant
 * codes, plus a Context for checking the current grant state.
 */
package com.ss.android.uilib.base.page.permission

import android.content.Context

interface PermissionResultHandler {

    /**
     * 处理权限请求的结果
     */
    fun handleResult(context: Context, requestCode: Int, permissions: Array<String>, grantResults: IntArray)

}
