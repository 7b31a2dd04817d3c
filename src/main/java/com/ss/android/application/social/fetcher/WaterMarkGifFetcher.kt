/*
 * Asks the server for download links of images and records each request and its outcome.
 * getSingleGifUrl wraps one uri in a JSON body and passes it to getWaterMarkGifUrl. That method
 * runs on the API dispatcher, logs a request event, then fetches and parses the list and logs
 * success or failure. Any exception becomes an empty list, so callers get null or empty instead of
 * an error.
 */
package com.ss.android.application.social.fetcher

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.JsonParser
import com.ss.android.application.social.ShareStatisticsTracker
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ConfigProvider
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.withContext

class WaterMarkGifFetcher : GifUrlFetcher {

    override suspend fun getSingleGifUrl(uri: String): WaterMarkDownloadItem? {
        val requestJson = buildRequestBody(uri)
        // Returns null when the list is null or empty, which covers every failed request.
        return (getWaterMarkGifUrl(requestJson, "get_single_gif_url")?.getOrNull(0))
    }

    suspend fun getWaterMarkGifUrl(body: String, position: String?): List<WaterMarkDownloadItem>? {
        return withContext(ThreadPools.apiDispatcher()) {
            val trackingParams = EventParamHelper("WaterMarkGifFetcher")
                .apply {
                    addParam("position", position)
                    addParam("url", body)
                }
            val statistic = ShareStatisticsTracker(trackingParams)
            // The request event is sent before the network call, so it is logged even when the
            // call fails.
            statistic.trackEvent { BuzzEvents.RequestGifDownloadUrl(it) }

            var errorMessage = ""
            var downloadItemList: List<WaterMarkDownloadItem>? =
                try {
                    val config = ServiceManager.getService(ConfigProvider::class.java).getConfig()
                    HashMap<String, String>().put("image_uri", body)
                    val downloadUrl = "${config.apiHost}/api/${config.timeout}/image/get_download_list"
                    val jsonStr =
                        ServiceManager.getService(HttpClient::class.java).getWithQuery(downloadUrl, body)
                    val type = DownloadListTypeToken().type
                    val resp: BaseResp<DownloadListResponse> =
                        GsonProvider.getDefaultGson().fromJson(jsonStr, type)
                    // 帐号403的情况
                    if (resp.permissionStatus == 403) {
                        // This is checked before isSuccess, so a forbidden account shows up as
                        // ForbiddenException rather than a general server error; both end in the
                        // catch below.
                        throw ForbiddenException(resp.permissionStatus)
                    }
                    if (!resp.isSuccess) {
                        throw ServerRespException(resp.errorCode, null, JsonParser().parse(jsonStr), null)
                    }
                    // A null data field throws here and goes to the catch like the exceptions
                    // above; a null downloadList is returned as it is.
                    resp.data!!.downloadList
                } catch (e: Exception) {
                    errorMessage = e.toString()
                    emptyList()
                }
            // The result is "fail" whenever the list is null or empty, even with no exception, and
            // then errorMessage stays empty.
            statistic.trackResult(
                if (downloadItemList.isNullOrEmpty()) "fail" else "success",
                errorMessage,
                eventBuilder = { BuzzEvents.RequestGifDownloadUrlResult(it) }
            )

            return@withContext downloadItemList
        }
    }
}
