/*
 * Uses two JSON libraries: reportEvent takes an org.json JSONObject, while createParams returns a
 * Gson JsonObject that may be null.
 */
package com.ss.android.application.detailcallback

import com.google.gson.JsonObject
import com.ss.android.buzz.ActionUploadConfig
import org.json.JSONObject

interface EventReporter {

    /**
     * 设置策略
     */
    fun setStrategy(strategy: ActionUploadConfig)

    /**
     * 上报事件
     */
    fun reportEvent(tagName: String, jsonObject: JSONObject)

    /**
     *
     * 创建 Params
     */
    fun createParams(): JsonObject?

    // 上报器是否工作
    fun isEnabled(): Boolean
}
