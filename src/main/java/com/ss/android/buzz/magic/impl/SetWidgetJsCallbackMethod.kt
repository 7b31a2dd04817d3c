/*
 * Takes the page's nPlanJsCallback value and returns it to the caller under a different key, or
 * answers with a parameter error.
 */
package com.ss.android.buzz.magic.impl

import android.content.Context
import android.text.TextUtils
import com.ss.android.buzz.magic.JSError
import com.ss.android.buzz.magic.JsResult
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONObject

@JsBridgeMethod(name = "setWidgetJsCallback")
class SetWidgetJsCallbackMethod : JsBridgeHandler {
  override fun execute(context: Context, params: JSONObject, eventParamHelper: EventParamHelper, callback: JsResultCallback) {
    super.execute(context, params, eventParamHelper, callback)
    val setNPlanJsCallback = params.optString("nPlanJsCallback", "")
    // The default given to optString is empty, so an absent value and an empty value both fail
    // with PARAM_NOT_VALID.
    if (!TextUtils.isEmpty(setNPlanJsCallback)) {
      val result = JSONObject()
      // For example, nPlanJsCallback "cb" yields {"getNPlanJsCallback": "cb"} as the success
      // payload.
      result.put("getNPlanJsCallback", setNPlanJsCallback)
      callback.onResult(JsResult.success(result))
    } else {
      callback.onResult(JsResult.error(JSError.PARAM_NOT_VALID))
    }
  }
}
