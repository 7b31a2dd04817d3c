/*
 * Answers the getLocation bridge call. execute parses the request into LocationParams.
 * requestPermission then decides whether the permission is already held, should be requested, or
 * is treated as denied. Each outcome goes to a LocationPermissionCallback, which replies with
 * coordinates or an error.
 */
package com.ss.android.buzz.magic.impl.jsgetlocation

import android.content.Context
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.buzz.getActivity5
import com.ss.android.buzz.magic.JSError
import com.ss.android.buzz.magic.JsResult
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.Logger
import org.json.JSONObject

/**
 * 获取地理位置
 */
@JsBridgeMethod(name = "getLocation")
class GetLocationHandler : JsBridgeHandler {
    override fun execute(
        context: Context,
        params: JSONObject,
        eventParamHelper: EventParamHelper,
        callback: JsResultCallback
    ) {
        // Only exceptions thrown on this thread become UN_HANDLE_EXCEPTION. The location lookup
        // itself runs later inside LocationPermissionCallback.
        try {
            // 解析参数是否需要动态权限
            val toJson = params.toString()
            // A parse failure is logged and gives null. The elvis below then treats null as true,
            // so dynamic requesting stays allowed.
            val locationParams = if (toJson.isNotEmpty()) {
                try {
                    GsonProvider.get().fromJson(toJson, LocationParams::class.java)
                } catch (e: Exception) {
                    Logger.d("toObject", "", e)
                    null
                }
            } else null
            // 执行权限相关
            requestPermission(
                locationParams?.dynamicRequestPermission ?: true,
                context,
                LocationPermissionCallback(context, callback)
            )
        } catch (e: Exception) {
            callback.onResult(JsResult.Factory.error(JSError.UN_HANDLE_EXCEPTION))
        }
    }

    private fun requestPermission(
        dynamicRequest: Boolean,
        context: Context,
        callback: PermissionCallback
    ) {
        // If permission code 4 is already held, the callback is granted at once with no dialog,
        // whatever the request asked.
        if (PermissionHelper.hasPermissions(4)) {
            callback.onGranted()
            return
        }
        // 不需要权限申请
        if (!dynamicRequest) {
            // If the permission is missing and dynamic requests are off, the code reports a denial
            // with an empty list. LocationPermissionCallback turns that into a permission deny
            // error.
            callback.onDenied(emptyList())
            return
        }
        val activity = context.getActivity5()
        if (activity != null) {
            // The dialog needs an Activity resolved from the context. Its result reaches the
            // LocationPermissionCallback through DelegatingPermissionCallback.
            PermissionHelper.requestPermissionsWithDialog(
                activity,
                DelegatingPermissionCallback(callback),
                4
            )
        }
    }
}
