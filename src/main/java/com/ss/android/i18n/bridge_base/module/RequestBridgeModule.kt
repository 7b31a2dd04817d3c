/*
 * Handles app.request by sending a GET or POST to the NetClient service for the web page and
 * returning the response, parsed as JSON, through the bridge callback. requestBridge turns null
 * parameters into empty strings. doRequest picks the method and rejects any other.
 * queryDataAndNotify runs the network call on the API dispatcher and switches to the main
 * dispatcher to send the result. After that, onActivityEvent receives the raw response; it does
 * nothing here, and subclasses of this open class may override it.
 */
package com.ss.android.i18n.bridge_base.module

import android.app.Activity
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.sdk.bridge.annotation.BridgeContextParam
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import com.ss.android.network.api.AbsApiThread
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.network.utils.NetworkErrorUtils
import com.ss.android.utils.kit.string.StringUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

open class RequestBridgeModule {

    @BridgeMethod(value = "app.request", sync = "ASYNC")
    @Throws(JSONException::class)
    fun requestBridge(@BridgeContextParam bridgeContext: BridgeContext,
                      @BridgeParam(value = "url") url: String?,
                      @BridgeParam(value = "queryData") queryData: String?,
                      @BridgeParam(value = "key") key: String?,
                      @BridgeParam(value = "method") method: String?,
                      @BridgeParam(value = "callback") callback: String?) {
        // Nulls become empty strings so that later checks can use isEmpty; an empty method is
        // treated as GET further on.
        val safeUrl = url ?: ""
        val safeQueryData = queryData ?: ""
        val safeKey = key ?: ""
        val safeMethod = method ?: ""
        val safeCallback = callback ?: ""
        doRequest(bridgeContext, safeUrl, safeQueryData, safeKey, safeMethod, safeCallback)
    }

    @Throws(JSONException::class)
    fun doRequest(bridgeContext: BridgeContext,
                  url: String, queryData: String, key: String, method: String, callback: String) {

        // Method matching ignores case: an empty method, "get" or "GET" gives GET, and "post"
        // gives POST. Anything else, such as "PUT", gets the "not GET and POST" error and no
        // network call is made.
        val isGetRequest = StringUtils.isEmpty(method) || "GET".equals(method, true)
        var isPostRequest = !isGetRequest && "POST".equals(method, true)
        if (!isGetRequest && !isPostRequest) {
            val data = JSONObject()
            data.put("message", "not GET and POST")
            bridgeContext.callback(BridgeResult.createErrorResult("failed", data))
            return
        }
        queryDataAndNotify(bridgeContext, isGetRequest, url, key, callback, queryData)
    }

    private fun queryDataAndNotify(bridgeContext: BridgeContext, isGetRequest: Boolean,
                                   url: String, key: String, callback: String, queryData: String) {
        // The new scope is not stored, so nothing in this class can cancel the request once it has
        // been launched.
        CoroutineScope(ThreadPools.getApiDispatcher()).launch {
            try {
                val ret = if (isGetRequest) {
                    val map = HashMap<String, Any>()
                    try {
                        // For GET, each top-level key of queryData becomes a map entry with its
                        // value read as a string. For example, {"page":2,"tag":"a"} gives page="2"
                        // and tag="a". An empty queryData gives an empty map.
                        if (queryData.isNotEmpty()) {
                            val json = JSONObject(queryData)
                            val keysItr = json.keys()
                            while (keysItr.hasNext()) {
                                val jsonKey = keysItr.next()
                                val valueStr = json.optString(jsonKey)
                                map.put(jsonKey, valueStr)
                            }

                        }
                    } catch (e: JSONException) {
                        // queryData that is not valid JSON fails the call before any request is
                        // sent.
                        val errorData = JSONObject()
                        errorData.put("message", e.message)
                        bridgeContext.callback(BridgeResult.createErrorResult("failed", errorData))
                        return@launch
                    }
                    ServiceManager.getService(NetClient::class.java)
                        .fetchByUrlWithParams(url, map)
                } else {
                    // For POST, the queryData text is passed unchanged as the body.
                    ServiceManager.getService(NetClient::class.java).fetchByUrlAndBody(url, queryData)
                }

                // The result callback in this block runs on the main dispatcher.
                withContext(ThreadPools.getFastMainDispatcher()) {
                    try {
                        val jsonObject = JSONObject(ret)
                        // On API success, the caller's key and queryData are added to the response
                        // object before it is returned. Any other response object is returned as
                        // the error data.
                        if (AbsApiThread.isApiSuccess(jsonObject)) {
                            jsonObject.put("key", key)
                            jsonObject.put("queryData", queryData)
                            bridgeContext.callback(BridgeResult.createSuccessResult(jsonObject, "success"))
                        } else {
                            bridgeContext.callback(BridgeResult.createErrorResult("failed", jsonObject))
                        }
                    } catch (e: Exception) {
                        // A response that is not a JSON object ends up here and reports the parse
                        // message.
                        val errorData = JSONObject()
                        errorData.put("message", e.message)
                        bridgeContext.callback(BridgeResult.createErrorResult("failed", errorData))
                    }
                }

                // This runs after the callback, back on the API dispatcher. It receives the raw
                // response even when the API reported failure or the text was not JSON.
                val currentActivity = bridgeContext.getActivity()
                onActivityEvent(currentActivity, ret)
            } catch (e: Exception) {
                // Network failures, and anything else thrown outside the inner handlers, are
                // mapped to an error code and then a message id. This callback runs on the API
                // dispatcher, not the main one.
                val errorCode = NetworkErrorUtils.getErrorCode(bridgeContext.getActivity(), e)
                val errorMsg = NetworkErrorUtils.getErrorMessageId(errorCode)
                val errorData = JSONObject()
                errorData.put("message", errorMsg)
                bridgeContext.callback(BridgeResult.createErrorResult("failed", errorData))
            }
        }
    }

    /**
     * Hook for subclasses. currentActivity is null when the bridge has no activity.
     */
    open fun onActivityEvent(currentActivity: Activity?, ret: String?) {
    }

}
