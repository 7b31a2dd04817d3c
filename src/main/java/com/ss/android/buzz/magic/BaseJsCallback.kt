/*
 * Sends one handler result back to the page's JavaScript for one bridge call. The constructor
 * builds the reply envelope from the shared callback type marker and the call's id. It also
 * observes the lifecycle of the WebView's context when an owner is found. onResult then, on the
 * main dispatcher, adds the result JSON as the params and evaluates a script that hands the
 * envelope to the page's message handler.
 */
package com.ss.android.buzz.magic

import android.webkit.WebView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ss.android.framework.hybird.js.HybridJsCaller
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.json.putAllJson
import com.ss.android.utils.lifecycle.LifecycleUtils
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import org.json.JSONObject

open class BaseJsCallback(val webView: WebView, callbackId: String) : DefaultLifecycleObserver,
    JsResultCallback, CoroutineScope {
    val callbackMessage = JSONObject()
    private val job = Job() + CoroutineName("JSCallback")
    override val coroutineContext: CoroutineContext
        get() = job

    var resultSent = false

    companion object {
        val COMMON_PARAMS: JSONObject by lazy {
            JSONObject().apply {
                put("__msg_type", "callback")
            }
        }
    }

    init {
        callbackMessage.putAllJson(COMMON_PARAMS)
        callbackMessage.put("__callback_id", callbackId)
        LifecycleUtils.getLifecycleOwner(webView.context)?.lifecycle?.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Cancelling the job drops any onResult launch that has not run yet once the owner is
        // destroyed.
        job.cancel()
    }

    override fun onResult(result: JsResult) {
        launch(ThreadPools.fastMainDispatcher) {
            // The flag is read and set inside the main-dispatcher coroutine, so a second onResult
            // for the same id is reported rather than sent twice.
            if (false == resultSent) {
                resultSent = true
                callbackMessage.put("__params", result.toJson())
                val js = "javascript:window.ToutiaoJSBridge._handleMessageFromToutiao($callbackMessage)"
                HybridJsCaller.caller(webView, js)
            } else {
                ThrowableReporter.reportThrowable(IllegalStateException("repeat call onResult"))
            }
        }
    }
}
