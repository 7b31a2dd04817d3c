package com.ss.android.buzz.magic.impl

import android.net.Uri
import android.webkit.WebView
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONObject

@JsBridgeMethod(name = "sharePanel")
class SharePanelMethod : JsBridgeHandler {
    override fun executeWithWebView(
        webView: WebView,
        json: JSONObject?,
        eventParamHelper: EventParamHelper,
        jsBridge: SchemeJsBridge,
        callback: JsResultCallback
    ) {
        val activityName = json?.optString("activityName")
        val url = json?.optString("link")
        val desc = json?.optString("text")
        val callerId = json?.optString("key")
        val isUseApplink = json?.optString("use_applink")
        val optionId = json?.optString("option_id")
        val logExtra = json?.optString("log_extra")
        val imgUrl = json?.optString("img_url")
        val useWaterMarkInission = json?.optString("use_water_mark")
        // Missing fields read as empty strings, except position, which defaults to "invite_bar".
        val position = json?.optString("position", "invite_bar")

        eventParamHelper.putParam("option_id", optionId)

        val shareUrl = if (url != null && !url.startsWith("http")) "http://$url" else url

        val title = json?.optString("title")

        // The tag is the activity name with "_share" appended, e.g. "invite" gives "invite_share".
        eventParamHelper.putParam("H5TagName", activityName + "_share")

        // share_type is always "h5" for calls from this bridge; the other parameters pass through
        // the page's values unchanged apart from the adjusted link.
        SchemaRouter.getInstance().openSchema(
            webView.context,
            Uri.parse("sslocal://share/").buildUpon()
                .appendQueryParameter("url", shareUrl)
                .appendQueryParameter("title", title)
                .appendQueryParameter("text", desc)
                .appendQueryParameter("share_type", "h5")
                .appendQueryParameter("key", callerId)
                .appendQueryParameter("use_applink", isUseApplink)
                .appendQueryParameter("position", position)
                .appendQueryParameter("img_url", imgUrl)
                .appendQueryParameter("use_water_mark", useWaterMarkInission)
                .appendQueryParameter("log_extra", logExtra)
                .toString(),
            eventParamHelper)
    }
}
