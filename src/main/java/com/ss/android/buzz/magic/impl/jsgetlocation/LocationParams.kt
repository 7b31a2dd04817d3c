/*
 * Gson target for getLocation params. dynamicRequestPermission stays true unless the request sets
 * dynamic_request_permission.
 */
package com.ss.android.buzz.magic.impl.jsgetlocation

import com.google.gson.annotations.SerializedName

class LocationParams {
    // 是否动态申请权限
    @SerializedName("dynamic_request_permission")
    val dynamicRequestPermission = true
    @SerializedName("log_extra")
    private val logExtra: String? = null
}
