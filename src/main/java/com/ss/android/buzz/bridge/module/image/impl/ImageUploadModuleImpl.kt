/*
 * Handles the openImageUploader bridge call by either starting an ID photo pick-and-upload flow or
 * opening a profile photo page, depending on the first character of statusCode. The pick flow runs
 * through EventBus: openImageUploader registers this singleton and posts ImageUploadEvent, whose
 * main-thread subscriber launches the media chooser. A background coroutine then compresses the
 * pick with ImageCacheWriter into files/live/idcardCache.jpg and uploads that file. Every step
 * reads the shared currentBridgeContext, which openImageUploader must set before the event
 * arrives, and outcomes are reported through its callback along with a statistics event.
 */
package com.ss.android.buzz.bridge.module.image.impl

import android.text.TextUtils
import android.widget.Toast
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.mediachooser.MediaChooserParams
import com.bytedance.mediachooser.MediaChooserResultStatus
import com.bytedance.mediachooser.MediaChooserType
import com.bytedance.mediachooser.TitleProvider
import com.bytedance.router.Router
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.testchooser.ChooserLauncher
import com.bytedance.testchooser.model.MediaChooserVfType
import com.bytedance.testchooser.model.MediaInfoFilters
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.bridge.module.image.ImageUploadModule
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.event.ImageUploadEvent
import com.ss.android.buzz.event.ImageUploadSucceededEvent
import com.ss.android.framework.page.LoadingDialogActivity
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.page.ResultHost
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.kit.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.Serializable
import java.util.HashMap

object ImageUploadModuleImpl : ImageUploadModule() {

    /**
     * Read on every access, so the upload headers carry the current account.
     */
    private val userId get() = AccountDataManager.getInstance().userId
    /**
     * Each openImageUploader call overwrites this, so a pending upload reports to the most recent
     * context; reading it before the first call throws.
     */
    lateinit var currentBridgeContext: BridgeContext
    private var TAG = ImageUploadModuleImpl::class.java.simpleName

    /**
     * Filled from the upload JSON; only ticketUrl and fileId reach the bridge callback.
     */
    class UploadResponse {
        var statusCode: Int = 0
        var message: String? = null
        var fileId: String? = null
        var ticketUrl: String? = null
    }

    override fun openImageUploader(
        bridgeContext: BridgeContext,
        statusCode: String,
        ticketUrl: String,
        frame: String
    ) {
        currentBridgeContext = bridgeContext
        // EventBus rejects a second registration of the same subscriber, so repeated bridge calls
        // check first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // A null activity or files directory skips both branches and reports failure instead.
        bridgeContext.activity?.filesDir?.path?.let { rootPath ->
            val file = File(rootPath, "live")
            if (!file.exists()) {
                file.mkdirs()
            }
            // Same path that ImageCacheWriter writes, so the profile page shows the last cached ID
            // photo.
            val imageFile = File(file, "idcardCache.jpg")

            // A status beginning with 0 starts picking and uploading, one beginning with 1 opens
            // the photo page, and any other value does nothing and sends no callback.
            if (statusCode.startsWith("0")) {
                EventBus.getDefault().post(ImageUploadEvent())
            } else if (statusCode.startsWith("1")) {
                Router.buildRoute(bridgeContext.activity, "//buzz/profile/photo")
                    .withParam("ImageList", listOf(imageFile.path) as Serializable)
                    .withParam("ShowIDCard", true)
                    .open()
            }
        } ?: run {
            sendFailureEvent()
            currentBridgeContext.callback(BridgeResult.BridgeResultFactory.createErrorResult("failed", null))
        }
    }

    fun unregisterEventBus() {
        // The check makes a call while unregistered a no-op.
        if (EventBus.getDefault().isRegistered(this@ImageUploadModuleImpl)) {
            EventBus.getDefault().unregister(this@ImageUploadModuleImpl)
        }
    }

    private fun sendFailureEvent() {
        BuzzEvents.LiveImgUploadResult().apply {
            result = "fail"
            StatisticSender.send(this)
        }
    }

    private fun sendSuccessEvent() {
        BuzzEvents.LiveImgUploadResult().apply {
            result = "success"
            StatisticSender.send(this)
        }
    }

    /**
     * Delivered on the main thread; relies on currentBridgeContext already being set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventImageUpload(event: ImageUploadEvent) {
        uploadIfPageAvailable(currentBridgeContext)
    }

    private fun uploadIfPageAvailable(
        bridgeContext: BridgeContext
    ) {
        // The activity must be a ResultHost to receive the chooser result; otherwise the call ends
        // with no callback.
        val page = bridgeContext.activity as? ResultHost
        if (page != null) {
            CoroutineScope(ThreadPools.getFastMainDispatcher()).launch {

                // Without a chooser service the flow ends silently.
                val chooser = ServiceManager.getServiceOrNull(ChooserLauncher::class.java) ?: return@launch
                // Limits the pick to one non-GIF picture.
                val request = MediaChooserParams(
                    type = MediaChooserType.PICTURE,
                    maxCount = 1,
                    filter = MediaInfoFilters.notGifFilter,
                    vfType = MediaChooserVfType.VF_SYS_SHOOT_PHOTO
                )

                // A null launch or result also ends the flow without a callback.
                chooser.launch(page, request)?.await()?.let { result ->
                    when (result.status) {
                        MediaChooserResultStatus.SUCCEEDED -> {
                            // The first item's title is used as the picked file's path.
                            val imagePath = (result.list.get(0) as TitleProvider?)?.title

                            if (imagePath != null) {
                                // Decoding and the network upload run on the common dispatcher
                                // rather than on the main thread.
                                CoroutineScope(ThreadPools.getCommonDispatcher()).launch {
                                    // This loading page is closed by the CloseEvent posted on both
                                    // the success and the failure path below.
                                    Router.buildRoute(bridgeContext.activity, "//buzz/view/loading").open()

                                    val rootPath = currentBridgeContext.activity?.filesDir?.path
                                    // An empty or null root path falls through to the failure
                                    // block after this if.
                                    if (!TextUtils.isEmpty(rootPath)) {
                                        val dir = File(rootPath, "live")
                                        if (!dir.exists()) {
                                            dir.mkdirs()
                                        }
                                        val file = File(dir, "idcardCache.jpg")

                                        try {
                                            ImageCacheWriter.compressAndCache(imagePath, dir.path)
                                            // Throws on an undecodable pick, an empty root path, a
                                            // null or unreadable response, a non-zero status or a
                                            // missing cached file, and all land in the catch below.
                                            uploadIdCard(currentBridgeContext, file.path)
                                            // The success callback has already been sent inside
                                            // uploadIdCard; this only posts the app event and
                                            // toast.
                                            EventBus.getDefault().post(ImageUploadSucceededEvent())
                                            ToastUtils.show(R.string.id_photo_upload_succeeded, Toast.LENGTH_LONG)
                                        } catch (e: Exception) {
                                            ToastUtils.show(R.string.id_photo_upload_failed, Toast.LENGTH_LONG)
                                            sendFailureEvent()
                                            currentBridgeContext.callback(BridgeResult.BridgeResultFactory.createErrorResult("failed", null))
                                        }

                                        EventBus.getDefault().post(LoadingDialogActivity.CloseEvent())
                                        // Returning here keeps the failure block below from
                                        // running after a handled attempt.
                                        return@launch
                                    }

                                    ToastUtils.show(R.string.id_photo_upload_failed, Toast.LENGTH_LONG)
                                    sendFailureEvent()
                                    currentBridgeContext.callback(BridgeResult.BridgeResultFactory.createErrorResult("failed", null))
                                    EventBus.getDefault().post(LoadingDialogActivity.CloseEvent())
                                }
                            }
                        }
                        else -> {
                            // Any status other than SUCCEEDED, such as a cancelled pick, counts as
                            // a failure.
                            sendFailureEvent()
                            currentBridgeContext.callback(BridgeResult.BridgeResultFactory.createErrorResult("failed", null))
                        }
                    }
                }
            }
        }
    }

    private fun uploadIdCard(
        bridgeContext: BridgeContext,
        filePath: String
    ) {
        // Rebuilds the cache path from the activity's files directory in the same way as the
        // caller, then reads the file there.
        val rootPath = currentBridgeContext.activity?.filesDir?.path
        if (TextUtils.isEmpty(rootPath)) {
            throw RuntimeException("empty root path")
        }
        val dir = File(rootPath, "live")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, "idcardCache.jpg")
        if (file.exists()) {
            // uid is read through the userId getter at this moment, so it reflects the currently
            // signed-in account.
            val headers = HashMap<String, String>().apply {
                put("app_id", 1.toString())
                put("channel_key", "identity_card")
                put("ftype", 1.toString())
                put("uid", userId.toString())
            }
            // A missing HttpClient service also yields null and the same exception as a null
            // response.
            val response = ServiceManager.getServiceOrNull(HttpClient::class.java)?.uploadFileWithHeaders(
                "https://upload-host.example/pssresource/external/upload",
                "file", "image/*", file, headers
            )
            if (null == response) {
                throw RuntimeException("response null")
            }
            val uploadResponse = UploadResponse()
            try {
                // Non-JSON text throws JSONException; a missing data object makes the later
                // optString call throw NullPointerException, which skips the catch below and
                // reaches the caller's handler.
                JSONObject(response).run {
                    // optInt gives 0 for a missing status_code, so such a response is treated as
                    // success.
                    uploadResponse.statusCode = optInt("status_code")
                    uploadResponse.message = optString("message")
                    val dataObj = optJSONObject("data")
                    val fileId = dataObj.optString("file_id")
                    val ticketUrl = dataObj.optString("ticket_url")
                    uploadResponse.fileId = fileId
                    uploadResponse.ticketUrl = ticketUrl
                }
                // Only status 0 sends the success statistic and callback; any other value throws
                // to the caller, which reports failure.
                if (uploadResponse.statusCode == 0) {
                    sendSuccessEvent()
                    currentBridgeContext.callback(
                        BridgeResult.BridgeResultFactory.createSuccessResult(
                            JSONObject().apply {
                                put("ticket_url", uploadResponse.ticketUrl)
                                put("file_id", uploadResponse.fileId)
                            }, "success"
                        )
                    )
                } else {
                    throw RuntimeException("upload failed")
                }
            } catch (ex: JSONException) {
                Logger.error(TAG, "Get error response.", ex)
                // Rethrown after logging so that the caller's catch reports the failure.
                throw ex
            }
        } else {
            // Reached when saveToCache could not write the file, since its errors are only logged.
            throw RuntimeException("cached file missing")
        }
    }
}
