package com.ss.android.buzz.magic.bridge

import android.content.Context
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.buzz.magic.JSError
import com.ss.android.buzz.magic.JsResult
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticParams
import com.ss.android.utils.kit.Logger
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The js bridge methods of the app's web pages: each [JsBridgeHandler] class is registered under
 * the name of its [JsBridgeMethod] and made on the first message that calls it.
 */
object JsBridgeManager {
    private const val TAG = "JsBridgeManager"

    private val handlerClasses = ConcurrentHashMap<String, Class<out JsBridgeHandler>>()
    private val handlers = ConcurrentHashMap<String, JsBridgeHandler>()

    /**
     * A class without a [JsBridgeMethod] name is not registered; the first class of a name stays.
     */
    @JvmStatic
    fun registerLazy(clazz: Class<out JsBridgeHandler>) {
        val name = clazz.getAnnotation(JsBridgeMethod::class.java)?.name
        if (name.isNullOrEmpty()) {
            Logger.w(TAG, "no bridge method name on " + clazz.name)
            return
        }
        handlerClasses.putIfAbsent(name, clazz)
    }

    private fun getHandler(func: String): JsBridgeHandler? {
        handlers[func]?.let { return it }
        val clazz = handlerClasses[func] ?: return null
        val handler = clazz.newInstance()
        return handlers.putIfAbsent(func, handler) ?: handler
    }

    /**
     * Runs the handler of [func] with the bridge's web view. Returns false when no handler has that
     * name or the web view is gone; a handler that is not available for [params] answers the page
     * with an error.
     */
    @JvmStatic
    fun dispatch(
        func: String?,
        context: Context?,
        params: JSONObject?,
        hostParams: StatisticParams?,
        jsBridge: SchemeJsBridge,
        callback: JsResultCallback
    ): Boolean {
        if (func.isNullOrEmpty()) {
            return false
        }
        val handler = getHandler(func)
        if (handler == null) {
            Logger.w(TAG, "no handler for $func")
            return false
        }
        val webView = jsBridge.webView ?: return false
        if (!handler.isAvailable(params)) {
            callback.onResult(JsResult.error(JSError.COMMON_ERROR, func))
            return true
        }
        handler.executeWithWebView(webView, params, EventParamHelper(TAG), jsBridge, callback)
        return true
    }
}
