/*
 * Publishes a poll post to the server for an upload task. publish checks that the task carries
 * poll publish info and image upload info, and turns the options and any images into a JSON
 * options list. sendPollRequest then builds the body, posts it through the configured network
 * client and parses the reply. Failures come back as a UgcPublishResp that holds only an error
 * code, and null is returned when the task holds the wrong info types.
 */
package com.ss.android.article.ugc.publish.poll

import android.net.Uri
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.upload.UgcPublishResp
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.processor.PublishProcessor
import com.ss.android.article.ugc.upload.publishinfo.UgcPollPublishInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.getErrorCode2
import com.ss.android.utils.getStackTraceString
import com.ss.android.utils.toJsonObj
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import org.json.JSONArray
import org.json.JSONObject

class PollPublisher : PublishProcessor {


    /**
     * Exceptions thrown while building the options, such as the count mismatch, are caught here.
     * Failures during sending are caught inside sendPollRequest.
     */
    override fun publish(task: UgcUploadTask): UgcPublishResp? {
        val pi = task.publishInfo as? UgcPollPublishInfo
        if (pi != null) {
            val ui = task.uploadInfo as? UgcImageUploadInfo
            if (ui != null) {
                return try {
                    sendPollRequest(pi, buildOptionsArray(ui, pi))
                } catch (e: Exception) {
                    UgcPublishResp().apply {
                        errorCode = e.getErrorCode2()
                    }
                }
            }
        }
        return null
    }

    /**
     * Options keep their list order, and only the first element of each option pair is sent, as
     * text. With no images every option is text only, and with equal counts option i gets image i.
     * Otherwise, for example with 3 options and 2 images, it throws with the message count not
     * match: title_3 : image_2.
     */
    private fun buildOptionsArray(ui: UgcImageUploadInfo,
                                  pi: UgcPollPublishInfo): JSONArray {
        val optionsJsonArray = JSONArray()
        if (ui.imageItems.isEmpty()) {
            pi.options.forEach { (key, _) ->
                val optJo = JSONObject()
                optJo.put("text", key)
                optionsJsonArray.put(optJo)
            }
        } else if (ui.imageItems.size == pi.options.size) {
            for (i in 0 until pi.options.size) {
                val key = pi.options[i].first
                val ii = ui.imageItems[i].toJsonObj()
                val optJo = JSONObject()
                optJo.put("text", key)
                optJo.put("image", ii)
                optionsJsonArray.put(optJo)
            }
        } else {
            throw IllegalArgumentException(
                    "count not match: title_${pi.options.size} : image_${ui.imageItems.size}")
        }
        return optionsJsonArray
    }

    private fun sendPollRequest(pi: UgcPollPublishInfo, optionsJsonArray: JSONArray): UgcPublishResp {
        val settings = UgcDependencies.get().getSettings()
        val host = settings.getDomain()
        val apiVersion = settings.getApiVersion()
        // The host and API version come from settings, and the trace id goes in a query parameter
        // rather than the body.
        val url: String = Uri.parse("https://i.$host/api/$apiVersion/ugc/post_vote")
                .buildUpon()
                .appendQueryParameter("trace_id", pi.traceId)
                .toString()
        val body = JSONObject().apply {
            put("title", pi.title)
            // The poll title is sent as both title and content.
            put("content", pi.title)
            put("article_class", 0)
            put("source", AppConstants.APP_ID)
            put("publish_type", 1)
            put("fans_broadcast", pi.normalParams.useFansBroadcast)
            put("vote_info", JSONObject().apply {
                put("options", optionsJsonArray)
                put("end_time", pi.endTimeInSec)
            })
            // Optional fields are added only when present: permissions, GPS and POI info when
            // non-null, and rich spans only when the list is non-empty.
            pi.permissions?.also {
                put("group_permissions", it.toJsonObj())
            }
            if (pi.richSpans.isNotEmpty()) {
                val ja = JSONArray()
                pi.richSpans.forEach {
                    ja.put(it.toJsonObj())
                }
                put("rich_contents", ja)
            }
            pi.gpsInfo?.also {
                put("gps_info", it.toJsonObj())
            }
            pi.poiInfo?.also {
                put("poi_info", it.toJsonObj())
            }
        }
        val bodyStr = body.toString()

        var response = ""
        // This map is passed to post and read afterwards for X-Tt-Logid and the log lines, so any
        // entries the client puts into it appear there.
        val headers = mutableMapOf<String, String>()

        // Every throwable raised in this block, including the 403 and server-error exceptions
        // below, lands in the catch. Nothing from the request or the parsing reaches the caller.
        try {
            response = settings.getNetworkClient().post(url, bodyStr, headers)
            val respData: BaseResp<UgcPublishResp> = GsonProvider.getDefaultGson().fromJson(response,
                    object : TypeToken<BaseResp<UgcPublishResp>>() {}.type)
            // The 403 permission status is checked before the success flag, so it wins even when
            // the reply also reports success.
            if (respData.permissionStatus == 403) {
                throw ForbiddenException(respData.permissionStatus)
            }
            if (respData.isSuccess) {
                // A successful reply without data throws here and is handled by the catch like any
                // other failure.
                val data = respData.data!!
                val logId = headers["X-Tt-Logid"]
                if (logId != null) {
                    data.logId = logId
                }
                // The success path also logs the full request and reply at error level.
                UgcDependencies.get().getLogger().aLogE("ugc_upload_server",
                        "publish_poll: \n" +
                                "url: $url\n" +
                                "body: $bodyStr\n" +
                                "resp: $response\n" +
                                "resp_headers:${headers.entries.joinToString("\n") { "${it.key}: ${it.value}" }}")
                return data
            } else {
                throw ServerRespException(respData.errorCode,
                        resp = JsonParser().parse(response))
            }
        } catch (t: Throwable) {
            // If post itself threw, response is still empty in this log line.
            UgcDependencies.get().getLogger().aLogE("ugc_upload_server",
                    "publish_poll: \n" +
                            "url: $url\n" +
                            "body: $bodyStr\n" +
                            "resp: $response\n" +
                            "resp_headers:${headers.entries.joinToString("\n") { "${it.key}: ${it.value}" }}\n" +
                            "exception: ${t.getStackTraceString()}")
            return UgcPublishResp().apply {
                errorCode = t.getErrorCode2()
            }
        }
    }
}
