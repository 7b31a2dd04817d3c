/*
 * Extends the scheme bridge so web pages can call native handlers through intercepted URLs. The
 * constructor registers the handler classes with JsBridgeManager. dispatchUrl inspects each
 * intercepted URL: a dispatch signal makes the page flush its queue, and the queue comes back as a
 * setresult URL that carries Base64 JSON. handleMessageQueue decodes that list into JsMsg objects,
 * and dispatchMessage passes each one to JsBridgeManager with a new BaseJsCallback that routes the
 * reply back by callback id.
 */
package com.ss.android.buzz.magic

import android.content.Context
import android.net.Uri
import android.util.Base64
import android.webkit.WebView
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.bridge.JsBridgeManager
import com.ss.android.buzz.magic.bridge.WebViewJsHelper
import com.ss.android.buzz.magic.impl.AdjustWebviewHeightHandler
import com.ss.android.buzz.magic.impl.CanSlideHandler
import com.ss.android.buzz.magic.impl.ClearXtTokenHandler
import com.ss.android.buzz.magic.impl.CloseActivityHandler
import com.ss.android.buzz.magic.impl.DoLoginHandler
import com.ss.android.buzz.magic.impl.DomReadyHandler
import com.ss.android.buzz.magic.impl.GetTokenHeaderHandler
import com.ss.android.buzz.magic.impl.GetUserInfoMethod
import com.ss.android.buzz.magic.impl.GoTopicDetailMethod
import com.ss.android.buzz.magic.impl.HideLoadingHandler
import com.ss.android.buzz.magic.impl.PostUgcHandler
import com.ss.android.buzz.magic.impl.PreventBackMethod
import com.ss.android.buzz.magic.impl.ReportResultMethod
import com.ss.android.buzz.magic.impl.RequestMethod
import com.ss.android.buzz.magic.impl.SaveImageMethod
import com.ss.android.buzz.magic.impl.SaveVideoMethod
import com.ss.android.buzz.magic.impl.SearchContactMethod
import com.ss.android.buzz.magic.impl.SetWidgetJsCallbackMethod
import com.ss.android.buzz.magic.impl.SharePanelMethod
import com.ss.android.buzz.magic.impl.ToastMethod
import com.ss.android.buzz.magic.impl.ToggleTitlebarButtonMethod
import com.ss.android.buzz.magic.impl.ToggleTitlebarIconMethod
import com.ss.android.buzz.magic.impl.TrackEventMethod
import com.ss.android.buzz.magic.impl.search.OpenSearchHandler
import com.ss.android.buzz.magic.impl.avatar.AvatarEditHandler
import com.ss.android.buzz.magic.impl.avatar.AvatarPendantHandler
import com.ss.android.buzz.magic.impl.jsgetlocation.GetLocationHandler
import com.ss.android.buzz.magic.impl.share2whatsapp.Share2WhatsappBridge
import com.ss.android.framework.statistic.model.StatisticParams
import com.ss.android.utils.kit.Logger
import com.ss.android.utils.kit.string.StringUtils
import org.json.JSONArray

class HeloJsBridge(context: Context, webview: WebView, params: StatisticParams?) :
    SchemeJsBridge(context, webview, params) {

    private val webView = webview
    private val maxWaitMs : Int = 500
    /**
     * Written into message params that lack an activityName, and stays empty until setActivityName
     * is called.
     */
    private var activityName : String = ""

    init {
        openExplore()
    }

    companion object {
        private const val TAG = "HeloJsBridge"
    }


    /**
     * Every URL goes through dispatchUrl first, but only the parent decides whether the URL counts
     * as handled.
     */
    override fun interceptUri(uri: Uri): Boolean {
        val url = uri.toString()
        dispatchUrl(url)
        return super.interceptUri(uri)
    }

    override fun handleUri2(uri: Uri): Boolean {
        // URLs whose host is webview open through the schema router and count as handled; all
        // others fall back to the parent.
        if ("webview" == uri.host) {
            SchemaRouter.getInstance()
                .openSchema(getContext(), uri.toString(), null)
            return true
        }
        return super.handleUri2(uri)
    }

    fun setActivityName(name: String) {
        activityName = name
    }

    private fun openExplore() {
        registerClasses(
            arrayOf(
                CloseActivityHandler::class.java,
                DomReadyHandler::class.java,
                DoLoginHandler::class.java,
                PostUgcHandler::class.java,
                SharePanelMethod::class.java,
                GoTopicDetailMethod::class.java,
                PreventBackMethod::class.java,
                ReportResultMethod::class.java,
                RequestMethod::class.java,
                ToastMethod::class.java,
                ToggleTitlebarButtonMethod::class.java,
                ToggleTitlebarIconMethod::class.java,
                TrackEventMethod::class.java,
                Share2WhatsappBridge::class.java,
                CanSlideHandler::class.java,
                HideLoadingHandler::class.java,
                AdjustWebviewHeightHandler::class.java,
                GetTokenHeaderHandler::class.java,
                ClearXtTokenHandler::class.java,
                SaveImageMethod::class.java,
                SaveVideoMethod::class.java,
                SearchContactMethod::class.java,
                OpenSearchHandler::class.java,
                AvatarEditHandler::class.java,
                AvatarPendantHandler::class.java,
                SetWidgetJsCallbackMethod::class.java,
                GetLocationHandler::class.java,
                GetUserInfoMethod::class.java
            )
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun registerClasses(cs : Array<Class<out JsBridgeHandler>>) {
        for (c in cs) {
            JsBridgeManager.registerLazy(c)
        }
    }

    private fun dispatchMessage(msg: JsMsg) {
        val func = msg.func
        val json = msg.params
        // Each message gets its own callback bound to its callback_id, so a reply reaches only the
        // JavaScript caller that asked.
        val cb = BaseJsCallback(webView, msg.callback_id)
        val name = json?.optString("activityName")
        // An activityName sent by the page wins, and the bridge's own name is added only when that
        // key is missing or blank. A message with null params is dispatched with null.
        if (name.isNullOrBlank() && null != json) {
            json.put("activityName", activityName)
        }
        JsBridgeManager.dispatch(func, getHostContext(), json, hostParams, this, cb)
    }

    private fun dispatchUrl(url: String?) {
        if (url == null) {
            return
        }

        // Anything outside the bridge scheme is ignored here and left to the parent's handling.
        if (false == url.startsWith("bytedance://")) {
            return
        }

        try {
            // This URL only signals that messages are waiting. Asking the page to fetch its queue
            // makes it answer with a setresult URL.
            if (url == "bytedance://dispatch_message/") {
                webViewRef.get()?.let {
                    WebViewJsHelper.evaluateJs(it, "javascript:ToutiaoJSBridge._fetchQueue()")
                }
            } else if (url.startsWith("bytedance://private/setresult/")) {
                // 30 is the length of "bytedance://private/setresult/"
                val index = url.indexOf('&', 30)
                // Example: for the setresult prefix followed by SCENE_FETCHQUEUE&payload, scene is
                // SCENE_FETCHQUEUE and msg is payload. With no ampersand, index is -1 and nothing
                // is handled.
                if (index > 0) {
                    val scene = url.substring(30, index)
                    val msg = url.substring(index + 1)
                    if (scene == "SCENE_FETCHQUEUE" && msg.isNotEmpty()) {
                        handleMessageQueue(msg)
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    private fun handleMessageQueue(queue: String) {
        try {
            // Decoded with Base64 NO_WRAP into text that must parse as a JSON array of message
            // objects.
            val msgList = String(Base64.decode(queue, Base64.NO_WRAP))
            if (Logger.isDebug()) {
                Logger.log(TAG, msgList)
            }
            val array = JSONArray(msgList)
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                val msg = JsMsg().apply {
                    // getString throws when __msg_type is absent, which ends the rest of the queue
                    // through the outer catch; the other fields fall back to defaults.
                    type = obj.getString("__msg_type")
                    callback_id = obj.optString("__callback_id", "")
                    func = obj.optString("func")
                    params = obj.optJSONObject("params")
                    version = obj.optInt("JSSDK")
                }

                // Entries with an empty type or func are skipped rather than dispatched.
                if (StringUtils.isEmpty(msg.type) || StringUtils.isEmpty(msg.func)) {
                    continue
                }
                dispatchMessage(msg)
            }
        } catch (e: Exception) {
            // The raw queue text is logged only in debug builds.
            if (Logger.isDebug()) {
                Logger.d(TAG, "failed to parse jsbridge msg queue $queue")
            } else {
                Logger.d(TAG, "failed to parse jsbridge msg queue")
            }
        }
    }
}
