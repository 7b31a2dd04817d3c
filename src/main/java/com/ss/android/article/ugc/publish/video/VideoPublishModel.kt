/*
 * Publishes a video post for an upload task. It waits for the compile service to produce a key
 * frame, builds the post_video URL from the app settings, serializes the publish parameters to
 * JSON and posts them. The reply is parsed as a BaseResp wrapping UgcPublishResp. On success the
 * payload takes the X-Tt-Logid reply header as its logId. A 403 permission status, a failed
 * response or any exception inside the request block is logged with the request and reply, then
 * turned into a UgcPublishResp that carries only an error code.
 */
package com.ss.android.article.ugc.publish.video

import android.net.Uri
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.service.UgcCompileService
import com.ss.android.article.ugc.upload.UgcPublishResp
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.processor.PublishProcessor
import com.ss.android.article.ugc.upload.publishinfo.UgcVideoPublishInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.getErrorCode2
import com.ss.android.utils.getStackTraceString
import com.ss.android.utils.toJson
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class VideoPublishModel : PublishProcessor {
    override fun publish(task: UgcUploadTask): UgcPublishResp? {
        // Both casts must succeed, so a task of any other kind returns null before any compile or
        // network work.
        val uploadInfo = task.uploadInfo as? UgcVideoUploadInfo ?: return null
        val publishInfo = task.publishInfo as? UgcVideoPublishInfo ?: return null

        // Blocks until the compile service has produced the key frame for this task
        publishInfo.keyFrameUri =
            runBlocking {
                // The calling thread blocks until the deferred key frame arrives, and the result
                // is stored on publishInfo before publishInfo is handed to VideoPublishParams
                // below.
                ServiceManager.getService(UgcCompileService::class.java)
                    .compileVideo(
                        task.traceId,
                        (task.uploadInfo as? UgcVideoUploadInfo)?.stateId
                    ).await()
            }
        val settings = UgcDependencies.get().getSettings()
        val networkClient = settings.getNetworkClient()
        // The host is the configured domain prefixed with i., and the API version fills the path
        // segment before /ugc/post_video.
        val url = "https://${"i.${settings.getDomain()}"}/api/${settings.getApiVersion()}/ugc/post_video"
        val builder = Uri.parse(url).buildUpon()
        var songId = 0L
        // extJSON is optional. When present, song_id defaults to 0 through optLong and trace_id to
        // an empty string through optString. JSONObject parsing runs outside runCatching, so a
        // malformed string throws straight to the caller.
        uploadInfo.extJSON?.let { jsonStr ->
            val json = JSONObject(jsonStr)
            songId = json.optLong("song_id")
            builder.appendQueryParameter("trace_id", json.optString("trace_id"))
        }
        val fullUrl = builder.toString()
        val videoPublishParams = VideoPublishParams.fromUploadInfo(publishInfo, uploadInfo, songId)
        val requestInfo = videoPublishParams.toJson()
        // Passed to post and read afterwards for X-Tt-Logid and for both log messages.
        val respHeaders = mutableMapOf<String, String>()
        // Declared outside runCatching so the failure log can show whatever reply arrived; it
        // stays empty if post itself threw.
        var resp = ""
        runCatching {
            resp = networkClient.post(fullUrl, requestInfo, respHeaders)

            val typeToken = object : TypeToken<BaseResp<UgcPublishResp>>() {}.type
            val baseResp: BaseResp<UgcPublishResp> =
                GsonProvider.getDefaultGson().fromJson(resp, typeToken)

            // Checked before isSuccess, so a permission refusal raises ForbiddenException rather
            // than ServerRespException.
            if (baseResp.permissionStatus == 403) {
                throw ForbiddenException(baseResp.permissionStatus)
            }

            if (!baseResp.isSuccess) {
                throw ServerRespException(baseResp.errorCode,
                    resp = JsonParser().parse(resp)
                )
            }

            // A null data payload after a successful status throws here and is handled by the
            // failure branch.
            val result = baseResp.data!!.apply {
                respHeaders["X-Tt-Logid"]?.let {
                    logId = it
                }
            }

            UgcDependencies.get().getLogger().aLogE(
                tag = "ugc_upload_server",
                message = buildString {
                    appendLine("publish_video: ")
                    appendLine("url: $fullUrl")
                    appendLine("body: $requestInfo")
                    appendLine("resp: $resp")
                    append("resp_headers:")
                    respHeaders.entries.joinTo(this, separator = "\n") {
                        "${it.key}: ${it.value}"
                    }
                }
            )

            // runCatching is inline, so this returns from publish itself and onFailure never runs
            // on success.
            return result
        }.onFailure {
            UgcDependencies.get().getLogger().aLogE(
                tag = "ugc_upload_server",
                message = buildString {
                    appendLine("publish_video: ")
                    appendLine("url: $fullUrl")
                    appendLine("body: $requestInfo")
                    appendLine("resp: $resp")
                    append("resp_headers:")
                    respHeaders.entries.joinTo(this, separator = "\n") {
                        "${it.key}: ${it.value}"
                    }
                    // joinTo adds no separator after the last header, so this newline keeps the
                    // exception on its own line.
                    appendLine()
                    append("exception: ")
                    append(it.getStackTraceString())
                }
            )

            // The caller receives a response object, not null, with the error code derived from
            // the throwable.
            return UgcPublishResp().apply {
                errorCode = it.getErrorCode2()
            }
        }
        return null
    }
}
