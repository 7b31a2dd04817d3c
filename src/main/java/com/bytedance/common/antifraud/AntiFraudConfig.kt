package com.bytedance.common.antifraud

import org.json.JSONObject

/**
 * What the app tells the anti-fraud service about itself, and where the service's events go.
 */
interface AntiFraudConfig {
    fun onEvent(key: String, jsonObject: JSONObject)

    fun getAppKey(): String?

    fun getAppId(): Int

    fun getChannel(): String?
}
