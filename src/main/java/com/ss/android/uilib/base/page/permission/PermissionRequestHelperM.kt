/*
 * Completes the queued PermissionRequest deferreds when a runtime permission result arrives. The
 * queue is copied and cleared before any deferred completes, so each request completes at most
 * once. A result with both arrays non-empty completes every pending request. An empty result
 * completes them only when its request code matches the stored requestCode. In that case every
 * flag is read from the current grant state.
 */
package com.ss.android.uilib.base.page.permission

import android.content.Context
import android.util.Log
import androidx.core.content.PermissionChecker
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class PermissionRequestHelperM(context: Context, private val lifecycleOwner: LifecycleOwner) : DefaultLifecycleObserver,
    PermissionResultHandler {

    private var requestCode: Int = 0

    private val pendingRequests: MutableList<PermissionRequest> = mutableListOf()

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun handleResult(context: Context, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The platform delivers empty arrays when the request interaction is interrupted, so such
        // a result carries no answers.
        val isValidResult = permissions.isNotEmpty() && grantResults.isNotEmpty()
        Log.d("perm_host", "onRequestPermissionsResult;isValidResult:${isValidResult}")
        if (pendingRequests.isEmpty()) {
            Log.d("perm_host", "没有正在请求权限")
            return
        }
        if (!isValidResult) {
            Log.d("perm_host", "无效的请求结果")
            // An empty result with any other request code leaves all pending requests queued.
            if (this.requestCode == requestCode) {
                Log.d("perm_host", "是之前的请求")
                pendingRequests.toList().also {
                    pendingRequests.clear()
                }.forEach {
                    Log.d("perm_host", "complete $it")
                    it.deferred.complete(context.arePermissionsGranted(it.permissions))
                }
            }
        } else {
            Log.d("perm_host", "有效的返回结果")
            pendingRequests.toList().also {
                pendingRequests.clear()
            }.forEach {
                Log.d("perm_host", "complete $it")
                // Flags follow the request's own order. For example, a request for [CAMERA,
                // RECORD_AUDIO] against a result that covers only CAMERA takes CAMERA's flag from
                // grantResults. RECORD_AUDIO's flag comes from its current state through
                // isPermissionGranted.
                val grantedResultList = it.permissions.map { perm ->
                    val index = permissions.indexOf(perm)
                    if (index != -1) {
                        grantResults[index] == PermissionChecker.PERMISSION_GRANTED
                    } else {
                        context.isPermissionGranted(perm)
                    }
                }
                it.deferred.complete(grantedResultList.toBooleanArray())
            }
        }
    }
}
