/*
 * The constructor is private, so results come only from the factory methods, each of which fixes
 * one code. toJSON turns a result into the object the page receives.
 */
package com.bytedance.sdk.bridge.model

import org.json.JSONObject

/**
 * The answer to one bridge call, sent to the page as {"code", "msg", "data"}.
 */
class BridgeResult private constructor(
    val code: Int,
    val message: String?,
    val data: JSONObject?
) {

    fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put("code", code)
        // A null message becomes "" and null data becomes {}, so the page always finds all three
        // keys. For example, createParamsErrorResult(null) yields code -3, msg "" and data {}.
        json.put("msg", message ?: "")
        json.put("data", data ?: JSONObject())
        return json
    }

    override fun toString(): String = toJSON().toString()

    companion object BridgeResultFactory {
        // Success is the only positive code; failure, error, missing method and bad params run
        // from 0 down to -3.
        const val CODE_SUCCESS = 1
        const val CODE_FAILURE = 0
        const val CODE_ERROR = -1
        const val CODE_NO_METHOD = -2
        const val CODE_PARAMS_ERROR = -3

        @JvmStatic
        @JvmOverloads
        fun createSuccessResult(data: JSONObject? = null, msg: String? = null): BridgeResult =
            BridgeResult(CODE_SUCCESS, msg, data)

        @JvmStatic
        @JvmOverloads
        fun createFailureResult(msg: String?, data: JSONObject? = null): BridgeResult =
            BridgeResult(CODE_FAILURE, msg, data)

        @JvmStatic
        @JvmOverloads
        fun createErrorResult(msg: String?, data: JSONObject? = null): BridgeResult =
            BridgeResult(CODE_ERROR, msg, data)

        /** No registered module has a method of the name that the page called. */
        @JvmStatic
        fun createMethodNotFoundResult(name: String?): BridgeResult =
            BridgeResult(CODE_NO_METHOD, "the bridge method $name is not registered", null)

        @JvmStatic
        fun createParamsErrorResult(msg: String?): BridgeResult =
            BridgeResult(CODE_PARAMS_ERROR, msg, null)
    }
}
