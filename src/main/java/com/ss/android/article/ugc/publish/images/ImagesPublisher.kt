/*
 * Sends a finished image upload to the post_images endpoint and turns the reply into a
 * UgcPublishResp. publish checks the task's info types, builds the URL from the settings domain,
 * API version and the task's trace id, and posts the JSON body that getPublishParams assembles
 * from the publish info and the image items. Any failure, whether from the network, the parsed
 * reply or a missing data field, ends in a response that carries only an error code, so callers
 * read errorCode instead of catching exceptions.
 */
package com.ss.android.article.ugc.publish.images

import android.graphics.BitmapFactory
import android.net.Uri
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.publish.effect.UgcPublishEffectParam
import com.ss.android.article.ugc.upload.UgcPublishResp
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.processor.PublishProcessor
import com.ss.android.article.ugc.upload.publishinfo.UgcImagesPublishInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.getErrorCode2
import com.ss.android.utils.getStackTraceString
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import com.ss.android.utils.toJsonArray
import com.ss.android.utils.toJsonObj
import org.json.JSONArray
import org.json.JSONObject

class ImagesPublisher : PublishProcessor {

    override fun publish(task: UgcUploadTask): UgcPublishResp? {
        // Null is returned only here, when the task lacks image upload info or image publish info;
        // every later path returns a response.
        val uploadInfo = task.uploadInfo as? UgcImageUploadInfo ?: return null
        val publishInfo = task.publishInfo as? UgcImagesPublishInfo ?: return null

        val config = UgcDependencies.get().getSettings()

        val client = config.getNetworkClient()
        // The host puts an i. label in front of the configured domain.
        val host = "i.${config.getDomain()}"
        val url = Uri.parse("https://$host/api/${config.getApiVersion()}/ugc/post_images")
                .buildUpon()
                .apply {
                    appendQueryParameter("trace_id", task.traceId)
                }
                .toString()
        val body = getPublishParams(publishInfo, uploadInfo).toString()
        val headers = mutableMapOf<String, String>()
        // Declared outside the try so the failure log shows the raw reply, or an empty string when
        // post itself threw.
        var resp = ""
        return try {
            resp = client.post(url, body, headers)
            val uploadResp: BaseResp<UgcPublishResp> =
                    GsonProvider.getDefaultGson().fromJson(resp, object : TypeToken<BaseResp<UgcPublishResp>>() {}.type)
            // The 403 permission status is checked before the success flag, so it surfaces as
            // ForbiddenException even when isSuccess is also false.
            if (uploadResp.permissionStatus == 403) {
                throw ForbiddenException(uploadResp.permissionStatus)
            }
            if (!uploadResp.isSuccess) {
                // Both exceptions are caught below and turned into an error code by getErrorCode2.
                throw ServerRespException(uploadResp.errorCode, resp = JsonParser().parse(resp))
            }
            // The !! throws when a successful reply has no data, and that failure also lands in
            // the catch block.
            uploadResp.data!!.apply {
                // logId is set only if the headers map holds X-Tt-Logid after the post call, since
                // the map starts out empty.
                headers["X-Tt-Logid"]?.let { this.logId = it }
                UgcDependencies.get().getLogger().aLogD(
                        "ugc_upload_server",
                        "publish_images: \nurl: $url\nparams: $body\nresp: $resp"
                )
                UgcDependencies.get().getLogger().aLogD(
                        "ugc_upload_server",
                        "publish_images: \nurl: $url\nbody: $body\nresp: $resp\nresp_headers:${headers.entries.joinToString("\n") { "${it.key}: ${it.value}" }}"
                )
            }
        } catch (e: Throwable) {
            UgcDependencies.get().getLogger().aLogD(
                    "ugc_upload_server",
                    "publish_images: \nurl: $url\nbody: $body\nresp: $resp\nresp_headers:${headers.entries.joinToString("\n") { "${it.key}: ${it.value}" }}\nexception: ${e.getStackTraceString()}"
            )
            // Returns a new response whose only set field is the error code derived from the
            // exception.
            UgcPublishResp().apply {
                errorCode = e.getErrorCode2()
            }
        }
    }

    private fun getPublishParams(publishInfo: UgcImagesPublishInfo, uploadInfo: UgcImageUploadInfo): JSONObject {
        val params = JSONObject()

        params.put("article_class", 3)
        params.put("publish_type", 1)
        params.put("source", AppConstants.APP_NAME)
        params.put("title", publishInfo.title)

        // With inJustDecodeBounds set, decodeFile reads only the image size into outWidth and
        // outHeight without allocating pixels; one Options object serves every item.
        val option = BitmapFactory.Options()
        option.inJustDecodeBounds = true
        val imagesJsonArray = JSONArray()
        uploadInfo.imageItems.forEach {
            val imgItemJsonObj = it.toJsonObj()
            // The size is read from the file only when either recorded side is zero or negative,
            // and put replaces any width and height already in the object.
            if (it.width <= 0 || it.height <= 0) {
                BitmapFactory.decodeFile(it.filePath, option)
                imgItemJsonObj.put("width", option.outWidth)
                imgItemJsonObj.put("height", option.outHeight)
            }
            imagesJsonArray.put(imgItemJsonObj)
        }
        val musicData = publishInfo.metaData
        if (musicData != null) {
            val music = musicData.music
            if (music != null) {
                val songId = music.id
                // A music entry adds song_id, sent as 0 when its id is null, and sets
                // i18n_article_class to slide.
                params.put("song_id", songId ?: 0L)
                params.put("i18n_article_class", "slide")
            }
        }

        // A null price list still sends an empty prices array.
        val prices = publishInfo.normalParams.prices ?: emptyList<String>()
        val pricesArray = JSONArray()
        prices.forEach {
            pricesArray.put(it)
        }
        params.put("prices", pricesArray) // 价格标签
        params.put("sub_category", publishInfo.normalParams.subCategory) // 分类
        params.put("i18n_article_tag", publishInfo.normalParams.i18nArticleTag) // 分类标签
        params.put("description", publishInfo.normalParams.description) // 正文
        params.put("images", imagesJsonArray) // 图片列表
        params.put("fans_broadcast", publishInfo.normalParams.useFansBroadcast)
        params.put("forum_ids", publishInfo.topicIds.toJsonArray()) // 相关话题
        // group_permissions, poi_info and gps_info are each sent only when the source is non-null
        // and toJsonObj yields an object.
        val groupPermission = publishInfo.permissions
        if (groupPermission != null) {
            val permissionObj = groupPermission.toJsonObj()
            if (permissionObj != null) {
                params.put("group_permissions", permissionObj)
            }
        }
        // rich_contents is left out entirely when there are no spans, rather than sent as an empty
        // array.
        if (publishInfo.richSpans.isNotEmpty()) {
            val richSpansJsonArray = JSONArray()
            publishInfo.richSpans.forEach {
                val itemObj = it.toJsonObj()
                richSpansJsonArray.put(itemObj)
            }
            params.put("rich_contents", richSpansJsonArray)
        }
        publishInfo.veEffects?.let { effectList ->
            val jsonArray = JSONArray()
            // Null effect fields become empty strings, so each UgcPublishEffectParam is built with
            // non-null values.
            effectList.map {
                UgcPublishEffectParam(
                        type = it.type ?: "",
                        id = it.id ?: "",
                        typeName = it.name ?: ""
                )
            }.forEach {
                jsonArray.put(it.toJsonObj())
            }
            params.put("effect_info", jsonArray)
        }
        publishInfo.poiInfo?.let { poiInfo ->
            val poiJsonObj = poiInfo.toJsonObj()
            if (poiJsonObj != null) {
                params.put("poi_info", poiJsonObj)
            }
        }
        publishInfo.gpsInfo?.let { gpsInfo ->
            val gpsJsonObj = gpsInfo.toJsonObj()
            if (gpsJsonObj != null) {
                params.put("gps_info", gpsJsonObj)
            }
        }
        // i18n_is_shot is left out when isShot is null.
        publishInfo.isShot?.let {
            params.put("i18n_is_shot", it)
        }
        return params
    }

}
