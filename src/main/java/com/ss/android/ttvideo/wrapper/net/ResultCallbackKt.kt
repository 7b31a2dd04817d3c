/*
 * Shortcuts for reporting outcomes: success sends the JSON with a null error, and each failure
 * sends null JSON with an Error built from a fixed code and the exception's toString text.
 */
package com.ss.android.ttvideo.wrapper.net

import com.ss.ttvideoengine.utils.Error
import org.json.JSONObject

fun NetDelegate.ResultCallback.onSuccess(jsonObject: JSONObject) {
    onResult(jsonObject, null)
}

fun NetDelegate.ResultCallback.onParseResFail(exception: Exception) {
    onResult(null, Error("", -9998, exception.toString()))
}

fun NetDelegate.ResultCallback.onHttpFail(exception: Exception) {
    onResult(null, Error("",-9994, exception.toString()))
}
