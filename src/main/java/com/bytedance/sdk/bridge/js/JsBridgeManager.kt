package com.bytedance.sdk.bridge.js

import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bytedance.sdk.bridge.BridgeManager
import com.bytedance.sdk.bridge.model.BridgeResult
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONException
import org.json.JSONObject

/**
 * The JS side of the bridge: modules registered for the pages of one lifecycle, and the messages
 * that those pages send.
 */
class JsBridgeManager private constructor() {

    private val lifecycleModules = ConcurrentHashMap<Lifecycle, CopyOnWriteArrayList<Any>>()

    private val destroyObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                lifecycleModules.remove(source.lifecycle)
            }
        }
    }

    /**
     * Registers [module] for the pages attached with [lifecycle] until it is destroyed; without a
     * lifecycle, for every page.
     */
    @JvmOverloads
    fun register(module: Any, lifecycle: Lifecycle? = null) {
        if (lifecycle == null) {
            BridgeManager.register(module)
            return
        }
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        val modules = lifecycleModules[lifecycle] ?: CopyOnWriteArrayList<Any>().also {
            lifecycleModules[lifecycle] = it
            lifecycle.addObserver(destroyObserver)
        }
        if (!modules.contains(module)) {
            modules.add(module)
        }
    }

    fun unregister(module: Any, lifecycle: Lifecycle?) {
        if (lifecycle == null) {
            BridgeManager.unregister(module)
        } else {
            lifecycleModules[lifecycle]?.remove(module)
        }
    }

    /**
     * Handles one message of a page, {"func": name, "params": {...}, "__callback_id": id}: calls
     * the method of that name, the modules of [lifecycle] before the global ones, and answers the
     * page's callback.
     */
    fun delegateMessage(webView: WebView, message: String?, lifecycle: Lifecycle?) {
        val json = try {
            JSONObject(message ?: "")
        } catch (e: JSONException) {
            return
        }
        val context = JsBridgeContext(webView, json.optString("__callback_id"))
        val func = json.optString("func")
        if (func.isEmpty()) {
            context.callback(BridgeResult.createParamsErrorResult("func is empty"))
            return
        }
        val modules = lifecycle?.let { lifecycleModules[it] } ?: emptyList<Any>()
        BridgeManager.call(func, json.optJSONObject("params"), context, modules)
    }

    companion object {
        @JvmStatic
        val instance: JsBridgeManager by lazy { JsBridgeManager() }
    }
}
