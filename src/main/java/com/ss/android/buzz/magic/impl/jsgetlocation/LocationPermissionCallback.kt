/*
 * Turns a permission outcome into the getLocation reply. On grant, it fetches the location from
 * LocationService in a coroutine and replies with latitude and longitude, or with an error. On
 * denial, it replies with a permission error straight away.
 */
package com.ss.android.buzz.magic.impl.jsgetlocation

import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.location.LocationService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.buzz.magic.JSError
import com.ss.android.buzz.magic.JsResult
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.contextJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 权限回调
 */
class LocationPermissionCallback(
    private val context: Context,
    private val callback: JsResultCallback
) : PermissionCallback {
    /**
     * The lookup runs on ThreadPools.commonDispatcher with contextJob(context) in the coroutine
     * context, so the result is sent from that dispatcher, not the caller's thread.
     */
    override fun onGranted() {
        // 异步处理
        CoroutineScope(contextJob(context) + ThreadPools.commonDispatcher).launch {
            // Running getLocation inside the coroutine keeps the lookup off the caller's thread. A
            // null location is reported as COMMON_ERROR with the message fail get location.
            val location =
                ServiceManager.getService(LocationService::class.java).getLocation()
            if (location != null) {
                val resultData = JSONObject()
                resultData.put("latitude", location.latitude)
                resultData.put("longitude", location.longitude)
                callback.onResult(JsResult.Factory.success(resultData))
            } else {
                callback.onResult(JsResult.Factory.error(JSError.COMMON_ERROR,"fail get location"))
            }
        }
    }

    /**
     * Reached both when the dialog is refused and when GetLocationHandler decides not to ask. Both
     * cases therefore give the same permission deny error.
     */
    override fun onDenied(permissions: List<String>) {
        callback.onResult(JsResult.Factory.error(JSError.COMMON_ERROR,"permission deny"))
    }
}
