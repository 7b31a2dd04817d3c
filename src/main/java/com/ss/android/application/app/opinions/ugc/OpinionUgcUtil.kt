/*
 * Measures image and video dimensions for uploads, sends article posts and reposts to the UGC
 * endpoints, loads a single post as a feed item for a category, and shows post-error toasts. The
 * UI entry points launch on a main dispatcher bound to the activity's contextJob, check hashtags
 * first, then await network work that runs on ThreadPools.apiDispatcher. Most network failures
 * come back as an OpinionPostResp that carries the throwable, so callers check data and status.
 * Only a response with status 0 triggers EventBus events, and each of these is posted before the
 * caller's callback runs.
 */
package com.ss.android.application.app.opinions.ugc

import android.app.Activity
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Build
import android.widget.Toast
import androidx.exifinterface.media.ExifInterface
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.bytedance.i18n.business.framework.legacy.service.url.StreamApiUrls
import com.bytedance.i18n.business.opinions.service.OpinionsCategoryHandler
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.ArticleQueryThread
import com.ss.android.application.article.opinion.OpinionCommentCallback
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.application.article.opinion.OpinionPostCallback
import com.ss.android.application.article.opinion.OpinionRef
import com.ss.android.application.article.opinion.ugc.HashtagGenerator
import com.ss.android.application.article.opinion.ugc.OpinionPostResp
import com.ss.android.application.article.opinion.ugc.PostOpinionRequest
import com.ss.android.application.article.opinion.ugc.OpinionPostModels.OpinionPostedPermissions
import com.ss.android.application.article.opinion.ugc.OpinionPostModels.OpinionRepostRequest
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.upload.publishinfo.GpsInfo
import com.ss.android.article.ugc.upload.publishinfo.PoiInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcPostNormalParams
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.buzz.RichSpan
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.network.AbsNetworkClient
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Stateless singleton: every call reads the host settings again through ServiceManager, so later
 * changes to domain or API version are used on the next request.
 */
object OpinionUgcUtil: OpinionsCategoryHandler {

    /**
     * Returns the displayed size, meaning it is already corrected for EXIF rotation. EXIF values
     * come first, and the bitmap header is the fallback. If the file opens but lacks the size
     * tags, the defaults 1080 and 1920 are used instead of zero.
     */
    fun getImageSize(path: String): ImageSize {
        var w = 0
        var h = 0
        var orientation = 4
        runCatching { ExifInterface(path) }.getOrNull()?.let {
            w = it.getAttributeInt("ImageWidth", 1080)
            h = it.getAttributeInt("ImageLength", 1920)
            orientation = it.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL)
        }

        // The 90° and 270° rotations swap width and height to give the displayed size.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            val tmp = w
            w = h
            h = tmp
        }

        // This is reached only when both values are 0, for example when ExifInterface could not
        // open the file. If just one side is 0, the result is returned unchanged.
        if (w == 0 && h == 0) {
            // No size from EXIF: decode only the image bounds
            var op = BitmapFactory.Options()

            // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills
            // outWidth/outHeight. These are -1 if the file cannot be decoded.
            op.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, op)
            w = op.outWidth
            h = op.outHeight
        }
        return ImageSize(w, h)
    }

    /**
     * The caller owns the retriever and releases it. This method only points it at the path. The
     * swap turns a 1920x1080 clip tagged with rotation "90" into 1080x1920.
     */
    fun getVideoSize(retriever: MediaMetadataRetriever, path: String): ImageSize {
        retriever.setDataSource(path)
        var w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        var h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)

        // The rotation key exists only from API 17. On older devices the stored, unrotated size is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val rotation =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            if (rotation == "90" || rotation == "270") {
                val tmp = w
                w = h
                h = tmp
            }
        }

        // Both metadata strings must be present and numeric; a null one fails the !! and a
        // non-number fails parseInt.
        return ImageSize(Integer.parseInt(w!!), Integer.parseInt(h!!))
    }


    /**
     * Runs in GlobalScope on the API dispatcher, so it is not cancelled with any screen. When
     * permissions is null, both the comment and share flags default to 1.
     */
    fun postArticle(
        title: String,
        forumIds: List<Long>? = null,
        content: String,
        i18nArticleTag: String?,
        richContents: MutableList<RichSpan.RichSpanItem>?,
        permissions: BuzzGroupPermission?,
        poiInfo: PoiInfo?,
        gpsInfo: GpsInfo?,
        normalParams: UgcPostNormalParams
        ): Deferred<OpinionPostResp> {
        return GlobalScope.async(ThreadPools.apiDispatcher) {
            val hostConfig =
                ServiceManager.getService(UgcDependencies::class.java).getSettings()
            try {
                val url =
                    "https://i.${hostConfig.getDomain()}/api/${hostConfig.getApiVersion()}/ugc/post_article"
                val json = GsonProvider.getDefaultGson().toJson(
                    PostOpinionRequest(
                        title,
                        forumIds,
                        0,
                        0,
                        i18nArticleTag,
                        0,
                        richContents,
                        OpinionPostedPermissions(
                            permissions?.commentPermission ?: 1,
                            permissions?.sharePermission ?: 1
                        ),
                        content,
                        normalParams.description,
                        normalParams.prices,
                        normalParams.subCategory,
                        poiInfo,
                        gpsInfo
                    )
                )

                // Transport errors are reported to ThrowableReporter and returned with their
                // message as both text fields. Errors from building or parsing the request reach
                // the outer catch and carry only the throwable, without being reported.
                val resp = try {
                    val networkClient = hostConfig.getNetworkClient()
                    networkClient.post(url, json)
                } catch (e: Exception) {
                    ThrowableReporter.reportSafely(e)
                    return@async OpinionPostResp(e.message, e.message, null, e)
                }
                // Callers read the result through safe calls (response?.data) and do not assume a
                // parsed body.
                GsonProvider.getDefaultGson().fromJson(resp, OpinionPostResp::class.java)
            } catch (e: Throwable) {
                OpinionPostResp(null, null, null, e)
            }
        }
    }

    fun doPostArticle(
        content: String,
        i18nArticleTag: String?,
        richContents: MutableList<RichSpan.RichSpanItem>?,
        activity: Activity,
        permissions: BuzzGroupPermission?,
        callback: OpinionPostCallback,
        poiInfo: PoiInfo?,
        gpsInfo: GpsInfo?,
        normalParams: UgcPostNormalParams
    ) {
        // The main dispatcher means the callback always runs on the UI thread. The job comes from
        // the activity's contextJob.
        GlobalScope.launch(activity.contextJob + Dispatchers.Main) {
            // If the hashtag check fails, the callback gets a response with only a message, and
            // nothing is sent to the server.
            if(!HashtagGenerator.checkAndGenerateHashtag(content, richContents)) {
                callback.onPost(OpinionPostResp(null, "create hashtag failed", null, null))
                return@launch
            }

            // The same content string is sent as both title and body, with no forum ids.
            // normalParams.i18nArticleTag wins over the parameter whenever it is non-null.
            val deferred = postArticle(
                content,
                null,
                content,
                normalParams.i18nArticleTag ?: i18nArticleTag,
                richContents,
                permissions,
                poiInfo,
                gpsInfo,
                normalParams
            )
            val opinionPostResponse = deferred.await()
            // Only status 0 posts the group/item pair. The callback below runs in every case,
            // failures included.
            opinionPostResponse?.data?.let {
                if(it.status == 0){
                    EventBus.getDefault().post(OpinionNavigator.DefaultLongPair(it.groupId,it.itemId))
                }
            }
            callback.onPost(opinionPostResponse)
        }
    }

    /**
     * Mirrors doPostArticle but uses fastMainDispatcher and a nullable callback, so a null
     * callback still performs the repost.
     */
    fun doRepost(
        opinionRepostBean: OpinionRepostRequest,
        activity: Activity,
        callback: OpinionCommentCallback?
    ) {
        GlobalScope.launch(
            activity.contextJob + ThreadPools.fastMainDispatcher
        ) {
            if(!HashtagGenerator.checkAndGenerateHashtag(opinionRepostBean.content, opinionRepostBean.richContents)) {
                callback?.onComment(OpinionPostResp(null, "create hashtag failed", null, null))
                return@launch
            }

            val it = doRepostCommentOrArticle(opinionRepostBean)
            val response = it.await()

            // When status is 0, EditorState (with the request and the returned ids in its fields)
            // is posted before OpinionRef(1). Subscribers therefore see them in that order.
            response?.data?.let {
                if(it.status == 0){
                    val eventState = OpinionNavigator.EditorState()
                    eventState.draftType = opinionRepostBean
                    eventState.duration = it.groupId
                    eventState.position = it.itemId
                    EventBus.getDefault().post(eventState)
                    EventBus.getDefault().post(OpinionRef(1))
                }
            }
            callback?.onComment(response)
        }
    }

    /**
     * Async form of the repost call. Unlike postArticle, it wraps every error in the response
     * without reporting it.
     */
    fun doRepostCommentOrArticle(opinionRepostBean: OpinionRepostRequest): Deferred<OpinionPostResp> {
        return GlobalScope.async(ThreadPools.apiDispatcher) {
            val hostConfig = ServiceManager.getService(UgcDependencies::class.java).getSettings()
            try {
                val url =
                    "https://i.${hostConfig.getDomain()}/api/${hostConfig.getApiVersion()}/ugc/repost"
                val json = GsonProvider.getDefaultGson().toJson(opinionRepostBean)
                val networkClient = hostConfig.getNetworkClient()
                val resp = networkClient.post(url, json)
                GsonProvider.getDefaultGson().fromJson(resp, OpinionPostResp::class.java)
            } catch (e: Throwable) {
                OpinionPostResp(null, null, null, e)
            }
        }
    }

    /**
     * Does the same request as doRepostCommentOrArticle but blocks the calling thread for the
     * whole network round trip.
     */
    fun doRepostCommentOrArticleSync(
        opinionRepostBean: OpinionRepostRequest,
    ): OpinionPostResp {
        val hostConfig = ServiceManager.getService(UgcDependencies::class.java).getSettings()
        return try {
            val url =
                "https://i.${hostConfig.getDomain()}/api/${hostConfig.getApiVersion()}/ugc/repost"
            val json = GsonProvider.getDefaultGson().toJson(opinionRepostBean)
            val networkClient = hostConfig.getNetworkClient()
            val resp = networkClient.post(url, json)
            GsonProvider.getDefaultGson().fromJson(resp, OpinionPostResp::class.java)
        } catch (e: Throwable) {
            OpinionPostResp(null, null, null, e)
        }

    }

    /**
     * Launches in a fresh CoroutineScope that nothing cancels. The callback fires at most once,
     * and only if a feed item is built.
     */
    override fun handleCategory(
        groupId: Long,
        itemId: Long,
        category: String,
        categoryConfigMark: String,
        callback: (FeedItem) -> Any?
    ) {
        CoroutineScope(ThreadPools.apiDispatcher).launch {
            // The group and item ids are added as query parameters to the single-post URL.
            val urlBuilder = UrlBuilder(StreamApiUrls.getOnePostUrl)
            urlBuilder.addParam("group_id", groupId)
            urlBuilder.addParam("item_id", itemId)
            try {
                // A null or blank body ends the coroutine quietly, without reporting anything or
                // calling back.
                val data =
                    AbsNetworkClient.getDefault().get(urlBuilder.build()) ?: return@launch
                if (data.isNullOrBlank()) {
                    return@launch
                }

                val json = JSONObject(data)
                // org.json getJSONObject/getJSONArray throw on a missing key instead of returning
                // null. A missing data or items key, or an empty array at get(0), ends up in the
                // catch below and is reported.
                val jsonData = json.getJSONObject("data") ?: return@launch
                val items = jsonData.getJSONArray("items") ?: return@launch

                // Only the first item is used, and only if it is a JSON object.
                val jsonObj = items.get(0)
                if (jsonObj is JSONObject) {
                    val type = jsonObj.optInt("cell_type", 0)
                    // Converts seconds to milliseconds. For example, 1.5 becomes 1500. A missing
                    // behot_time gives NaN, which converts to 0.
                    val behotTime = (jsonObj.optDouble("behot_time") * 1000).toLong()
                    val cellList = ArrayList<FeedItem?>()
                    ArticleQueryThread.addCellWithFlag(
                        type,
                        category,
                        categoryConfigMark,
                        behotTime,
                        jsonObj,
                        cellList,
                        false
                    )
                    withContext(Dispatchers.Main) {
                        // Runs on the main thread, and only when addCellWithFlag added an item.
                        cellList.getOrNull(0)?.let { callback.invoke(it) }
                    }
                }
            } catch (e: Exception) {
                ThrowableReporter.reportSafely(e)
            }
        }
    }

    /**
     * Chooses the message by connectivity. With a connection it shows the generic post-failure
     * text for a long duration; offline, it shows the network error text for a short duration.
     */
    fun showPostError(act: Activity){
        if (NetworkUtils.isNetworkAvailable(act)) {
            ToastUtils.show(R.string.opinion_ugc_error_tip_post_others, Toast.LENGTH_LONG)
        } else {
            ToastUtils.show(R.string.network_error, Toast.LENGTH_SHORT)
        }
    }
}
