/*
 * Contract for performing the engine's network requests, with results returned through
 * ResultCallback. The params overload defaults to a no-op that never calls back unless it is
 * overridden.
 */
package com.ss.android.ttvideo.wrapper.net

import com.ss.ttvideoengine.utils.Error
import org.json.JSONObject

interface NetDelegate {
    interface ResultCallback {
        fun onResult(jsonObject: JSONObject?, error: Error?)
    }

    fun startTask(url: String?, callback: ResultCallback)

    // 默认实现为空
    fun startTask(url: String?, params: Map<String, String>?, callback: ResultCallback) {
    }

    fun cancel()
}
