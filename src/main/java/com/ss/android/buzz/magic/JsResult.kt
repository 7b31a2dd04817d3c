/*
 * Wraps the code, message and data that a bridge handler returns, and toJson writes them as a
 * callback's params object. success has the success code and an empty message. error joins the
 * error message and the extra text with a colon, so an empty extra leaves a trailing colon.
 */
package com.ss.android.buzz.magic

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class JsResult(@SerializedName(value = "code") private val code: Int,
               @SerializedName(value = "msg") private val msg: String,
               @SerializedName(value = "data") private val data: JSONObject) {

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("code", code)
        json.put("msg", msg)
        json.put("data", data)
        return json
    }

    companion object Factory {

        fun success(data: JSONObject = JSONObject()): JsResult {
            return JsResult(JSError.SUCCESS.code, "", data)
        }

        @JvmStatic
        @JvmOverloads
        fun error(commonError: JSError, appendMsg: String = ""): JsResult {
            return JsResult(commonError.code, commonError.msg + ":" + appendMsg, JSONObject())
        }
    }
}
