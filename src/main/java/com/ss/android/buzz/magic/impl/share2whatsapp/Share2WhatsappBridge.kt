/*
 * Serves the page's share2Whatsapp call. It checks that WhatsApp is installed, parses the params
 * with Gson into a WhatsAppShareConfig and hands that to JsWhatsappShareInterceptor. isAvailable
 * accepts any params containing a "type" key.
 */
package com.ss.android.buzz.magic.impl.share2whatsapp

import android.webkit.WebView
import android.widget.Toast
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.application.article.share.channel.ShareAppChecker
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.magic.JSError
import com.ss.android.buzz.magic.JsResult
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.AppContext
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.Logger
import org.json.JSONObject

/**
 * 该类实现JsBridge里定义的share2Whatsapp方法
 */
@JsBridgeMethod(name = "share2Whatsapp")
class Share2WhatsappBridge : JsBridgeHandler {

    override fun executeWithWebView(
        webView: WebView,
        params: JSONObject?,
        eventParamHelper: EventParamHelper,
        jsBridge: SchemeJsBridge,
        callback: JsResultCallback
    ) {
        val isInstalled = ShareAppChecker.isWhatsAppInstalled(webView.context)

        // When WhatsApp is missing, a toast is shown and the call returns without invoking the
        // callback.
        if (!isInstalled) {
            val context = AppContext.application?.getString(R.string.buzz_not_install_whatsapp)
            ToastUtils.show(context, Toast.LENGTH_SHORT)
            return
        }

        val jsonString = params?.toString()
        // Null params, an empty JSON string and a Gson parse exception all produce null; the
        // exception is only logged at debug level.
        val shareParams: WhatsAppShareConfig? = if (jsonString.isNullOrEmpty()) null else try {
            GsonProvider.get().fromJson<WhatsAppShareConfig>(
                jsonString,
                WhatsAppShareConfig::class.java
            )
        } catch (e: Exception) {
            Logger.d("toObject", "", e)
            null
        }
        if (shareParams == null) {
            // Params that cannot be read are answered to the page as a failure.
            callback.onResult(JsResult.error(JSError.PARAM_NOT_VALID))
            return
        }
        // The callback is not invoked on this path. The outcome reaches the page as ShareResult
        // events, because jsBridge is non-null here and the context therefore registers a
        // WhatsappShareListener.
        JsWhatsappShareInterceptor(shareParams, webView.context, eventParamHelper, jsBridge).intercept()
    }

    override fun isAvailable(params: JSONObject?): Boolean {
        return params?.has("type") == true
    }
}
