/*
 * Handles the page's saveVideo bridge call by saving a video through share services and reporting
 * back. executeWithWebView reads the video id, toast texts and a key from params. It first asks
 * ShareDownloadProxy to share the video's download key directly, and stops with a success toast if
 * that works. Otherwise it builds VideoShareParams and, on a coroutine, asks ShareImageUriService
 * for a uri, then toasts and calls sendSaveResult. A null params does nothing.
 */
package com.ss.android.buzz.magic.impl

import android.app.Activity
import android.text.TextUtils
import android.webkit.WebView
import android.widget.Toast
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.article.mynews.br.R
import com.ss.android.application.app.core.AppSettings
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.application.article.share.base.ShareSettings
import com.ss.android.application.article.share.channel.VideoShareParams
import com.ss.android.application.share.stub.ShareImageUriService
import com.ss.android.buzz.getActivity5
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.retrofit.share.ShareDownloadProxy
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.toast.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

@JsBridgeMethod(name = "saveVideo")
class SaveVideoMethod : JsBridgeHandler {
  override fun executeWithWebView(webView: WebView, params: JSONObject?, eventParamHelper: EventParamHelper, jsBridge: SchemeJsBridge, callback: JsResultCallback) {
    val activity = webView.context.getActivity5()
    params?.let {
      val videoId = params.optString(PARAMS_VIDEO_ID)
      val successToastText = params.optString(PARAMS_SUCCESS_TEXT)
      val failToastText = params.optString(PARAMS_FAIL_TEXT)
      // This key is echoed back unchanged as "key" in every SaveResult event.
      val saveKey = params.optString(PARAMS_KEY) ?: ""
      val shareDirectGuide: AppSettings.ShareDirectGuide? = ShareSettings.getInstance().shareDirectGuide.value
      val downloadProxy = ServiceManager.getService(ShareDownloadProxy::class.java)
      val videoKey: String = downloadProxy.getDownloadKey(videoId)

      // optString returns an empty string for a missing key, so an absent or empty success_text
      // both fall back to the localized success string.
      val toastText = if (TextUtils.isEmpty(successToastText)) webView.context.getText(R.string.success) else successToastText
      // A true return ends the call here with only the success toast.
      if (ServiceManager.getService(ShareDownloadProxy::class.java).tryShareVideo(videoKey, activity as Activity)) {
        ToastUtils.show(toastText.toString(), Toast.LENGTH_SHORT)
        return
      }
      val hintMsg = webView.context.getString(R.string.share_downloading_video_dialog)
      val requestInfo = VideoShareParams(videoId, shareDirectGuide?.share_video_direct_logo_name, hintMsg, 3, false)
      // Uri creation runs on the API dispatcher instead of the calling thread.
      CoroutineScope(ThreadPools.getApiDispatcher()).launch {
        try {
          val shareImageUriService = ServiceManager.getService(ShareImageUriService::class.java)
          val uri = shareImageUriService.createImageUri(webView.context.getActivity5() as Activity, requestInfo, eventParamHelper)
          // Only a non-null uri counts as success; a null uri produces neither a toast nor an
          // event.
          uri?.let {
            ToastUtils.show(toastText.toString(), Toast.LENGTH_SHORT)
            sendSaveResult(true, saveKey, jsBridge)
          }
        } catch (exception: Exception) {
          // Any Exception from the service lookup or uri creation is reported as failure with
          // result 0.
          ToastUtils.show(failToastText.toString(), Toast.LENGTH_SHORT)
          sendSaveResult(false, saveKey, jsBridge)
        }
      }
    }
  }

  /**
   * Reports the outcome of the save to the page through the "SaveResult" event.
   */
  fun sendSaveResult(result: Boolean, key: String, jsBridge: SchemeJsBridge) {
    val sendParams = mutableMapOf<String, Any>()
    // The page receives result 1 for success and 0 for failure, e.g. {result: 1, key: "k"} for key
    // "k".
    sendParams["result"] = if (result) 1 else 0
    sendParams["key"] = key
    jsBridge.sendEvent("SaveResult", sendParams)
  }

  companion object {
    private const val PARAMS_VIDEO_ID = "video_id"
    private const val PARAMS_KEY = "key"
    private const val PARAMS_SUCCESS_TEXT = "success_text"
    private const val PARAMS_FAIL_TEXT = "fail_text"
  }
}
