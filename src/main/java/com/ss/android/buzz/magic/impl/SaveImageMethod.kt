/*
 * Downloads an image for a web page and reports the outcome twice: as a "SaveResult" event to the
 * page and as a toast to the user. The bridge entry finds the hosting activity, then passes the
 * download to ImageDownloadHelper together with a listener object that carries the page's texts,
 * key and bridge. The listener calls back into sendSaveResult when the download ends, either way.
 */
package com.ss.android.buzz.magic.impl

import android.text.TextUtils
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.getActivity5
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.image.manager.ImageDownloadHelper
import com.ss.android.framework.image.service.ImageDownloadListener
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.toast.ToastUtils
import org.json.JSONObject
import java.io.File

@JsBridgeMethod(name = "saveImage")
class SaveImageMethod : JsBridgeHandler {
    override fun executeWithWebView(
        webView: WebView,
        json: JSONObject?,
        eventParamHelper: EventParamHelper,
        jsBridge: SchemeJsBridge,
        callback: JsResultCallback
    ) {
        val url = json?.optString("url")
        val successText = json?.optString("success_text")
        val failText = json?.optString("fail_text")
        // The key defaults to an empty string when there are no arguments, because the result
        // event needs a non-null key.
        val key = json?.optString("key") ?: ""

        val activity = getActivity5(webView.context)
        // If no activity can be found from the WebView's context, nothing is downloaded and no
        // SaveResult event is ever sent.
        if (activity != null) {
            ImageDownloadHelper.getInstance(webView.context)
                .downloadImage(
                    activity, url, SaveImageCallback(
                        activity,
                        this,
                        webView,
                        url,
                        successText,
                        key,
                        jsBridge,
                        failText
                    ), true
                )
        }
    }

    fun sendSaveResult(
        isSuccess: Boolean,
        key: String,
        jsBridge: SchemeJsBridge
    ) {
        // Success is encoded as 1 and failure as 0, alongside the caller's key.
        val map = mapOf<String, Any>("result" to if (isSuccess) 1 else 0, "key" to key)
        jsBridge.sendEvent("SaveResult", map)
    }

    /**
     * Holds everything needed to answer once the asynchronous download ends, and keeps the
     * activity for building the fallback toast text.
     */
    private class SaveImageCallback(
        val activity: AppCompatActivity,
        private val saveImageMethod: SaveImageMethod,
        private val webView: WebView,
        private val url: String?,
        private val successText: String?,
        val key: String,
        val jsBridge: SchemeJsBridge,
        private val failText: String?
    ) : ImageDownloadListener {
        override fun onSuccess(file: File) {
            var toastContent = successText
            // An empty or missing success_text falls back to a localized message formatted with
            // the saved file's parent directory.
            if (TextUtils.isEmpty(toastContent)) {
                toastContent =
                    activity.getString(R.string.toast_download_successful, file.parent)
            }
            // The page is notified before the toast is shown.
            saveImageMethod.sendSaveResult(true, key, jsBridge)
            ToastUtils.show(toastContent, Toast.LENGTH_SHORT)
        }

        override fun onFailure(message: String?, e: Throwable?) {
            var toastContent = failText
            // Likewise, without fail_text the toast uses a localized message built from the
            // failure message.
            if (TextUtils.isEmpty(toastContent)) {
                toastContent =
                    activity.getString(R.string.toast_download_failed, message)
            }
            saveImageMethod.sendSaveResult(false, key, jsBridge)
            ToastUtils.show(toastContent, Toast.LENGTH_SHORT)
        }
    }
}
