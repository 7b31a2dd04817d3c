/*
 * Answers the openSearch bridge call by opening the search route through SmartRouter, preset with
 * the request's hint as the keyword, and then reporting success. A params string that cannot be
 * parsed only drops the keyword. Any other exception becomes an UN_HANDLE_EXCEPTION error.
 */
package com.ss.android.buzz.magic.impl.search

import android.content.Context
import com.bytedance.router.SmartRouter
import com.ss.android.buzz.magic.JSError
import com.ss.android.buzz.magic.JsResult
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.buzz.util.report
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.Logger
import org.json.JSONObject

/**
 * 打开搜索页
 */
@JsBridgeMethod(name = "openSearch")
class OpenSearchHandler : JsBridgeHandler {
    override fun execute(
        context: Context,
        params: JSONObject,
        eventParamHelper: EventParamHelper,
        callback: JsResultCallback
    ) {
        try {
            // 解析参数
            val toJson = params.toString()
            // A parse failure is logged and yields null, so the search page still opens, with an
            // empty keyword instead of failing.
            val searchParams = if (toJson.isNotEmpty()) {
                try {
                    GsonProvider.get().fromJson(toJson, SearchParams::class.java)
                } catch (e: Exception) {
                    Logger.d("toObject", "", e)
                    null
                }
            } else null
            val route = SmartRouter.buildRoute(context, "//buzz/search")
                .withParam("search_query_keyword", searchParams?.hint ?: "")
            // report(eventParamHelper) is applied to the route before open. Success is sent as
            // soon as open returns, without waiting for the page.
            route.report(eventParamHelper).open()
            // 返回成功
            callback.onResult(JsResult.Factory.success())
        } catch (e: Exception) {
            callback.onResult(JsResult.Factory.error(JSError.UN_HANDLE_EXCEPTION))
        }
    }

}
