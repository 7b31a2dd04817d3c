/*
 * Turns a finished video upload and its publish settings into the request body for publishing a
 * video, with each field mapped to its JSON key through Gson's @SerializedName. The fromUploadInfo
 * factory draws on two sources. The upload's JSON extras give the duration and template flag, and
 * the upload info gives the cover and size. The publish info gives the title, topics, permissions,
 * effects, location and the remote options in normalParams.
 */
package com.ss.android.article.ugc.publish.video

import com.google.gson.annotations.SerializedName
import com.ss.android.article.ugc.bean.TitleRichContent
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.ss.android.article.ugc.publish.effect.UgcPublishEffectParam
import com.ss.android.article.ugc.upload.publishinfo.GpsInfo
import com.ss.android.article.ugc.upload.publishinfo.PoiInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcVideoPublishInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.buzz.BuzzGroupPermission
import org.json.JSONException
import org.json.JSONObject

/**
 * Most fields are fixed at construction, but description, prices, subCategory and i18nArticleTag
 * are var, so callers can change them after fromUploadInfo returns.
 */
data class VideoPublishParams(
        @SerializedName("title") val title: String,
        @SerializedName("rich_contents") val richContents: List<TitleRichContent>?,
        @SerializedName("source") val source: Int,
        @SerializedName("url") val url: String? = null,
        @SerializedName("video_info") val videoInfo: UgcVideoInfo? = null,
        @SerializedName("forum_ids") val forumIds: LongArray = longArrayOf(),
        @SerializedName("group_permissions") val permissionGroup: BuzzGroupPermission?,
        @SerializedName("article_class") val articleClass: Int = 1,
        @SerializedName("publish_type") val publishType: Int = 1,
        @SerializedName("frames_uri") val keyFrameUri: String? = null,
        @SerializedName("effect_info") val effectInfo: List<UgcPublishEffectParam>? = null,
        @SerializedName("gps_info") val gpsInfo: GpsInfo? = null,
        @SerializedName("poi_info") val poiInfo: PoiInfo? = null,
        @SerializedName("i18n_is_shot") val isShot: Boolean? = null,
        @SerializedName("song_id") val songId: Long,
        @SerializedName("i18n_video_meta") val videoMetaExtra: JSONObject? = null,
        @SerializedName("fans_broadcast") val fansBroadcast: Int = 0,
        @SerializedName("description") var description: String? = null,
        @SerializedName("prices") var prices: List<String>? = null,
        @SerializedName("sub_category") var subCategory: String? = null,
        @SerializedName("i18n_article_tag") var i18nArticleTag: String? = null,
        @SerializedName("i18n_is_mv") val isMV: Boolean = false
) {
    companion object {
        /**
         * The annotation tells Java callers that a malformed metaJsonString makes this method
         * throw JSONException.
         */
        @Throws(JSONException::class)
        fun fromUploadInfo(publishExtra: UgcVideoPublishInfo, uploadInfo: UgcVideoUploadInfo, songId: Long): VideoPublishParams {
            // These defaults survive when the extras JSON cannot be parsed or lacks the keys.
            var videoDuration = 0
            var isTemplate = false
            // The upload's extra JSON carries the duration and whether the video was made from a template
            try {
                // A parse failure is only printed, so a bad extJSON leaves duration at 0 and the
                // template flag false instead of aborting the publish.
                val sdkExtra = JSONObject(uploadInfo.extJSON)
                videoDuration = sdkExtra.optInt("duration", 0)
                isTemplate = sdkExtra.optBoolean("is_template", false)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // A missing cover URI or URL becomes an empty string, so the thumbnail always receives
            // non-null strings.
            val videoCoverUri = uploadInfo.coverUri ?: ""
            val videoCoverUrl = uploadInfo.coverUrl ?: ""

            val videoWidth = uploadInfo.videoWidth
            val videoHeight = uploadInfo.videoHeight
            // The cover timestamp, not the video duration, is what the thumbnail receives as its
            // fifth argument.
            val videoDuration2 = uploadInfo.coverTimeStamp

            val remote = publishExtra.normalParams

            val thumbnail = UgcVideoInfo.Thumbnail(videoCoverUri, videoCoverUrl, videoWidth, videoHeight, videoDuration2, remote.coverSetByUser)

            // The `!!` throws a NullPointerException here if the upload has no video id, and
            // nothing in this method catches it.
            val videoMore = UgcVideoInfo(uploadInfo.videoId!!, publishExtra.title, thumbnail, videoDuration, videoWidth, videoHeight)

            // The source is always the app id, whatever the upload reports.
            val source = AppConstants.APP_ID

            return VideoPublishParams(
                    title = publishExtra.title,
                    richContents = publishExtra.richSpans,
                    source = source,
                    videoInfo = videoMore,
                    forumIds = publishExtra.topicIds,
                    permissionGroup = publishExtra.permissions,
                    keyFrameUri = publishExtra.keyFrameUri,
                    effectInfo = publishExtra.veEffects?.map { UgcPublishEffectParam(it.type ?: "", it.id ?: "", it.name ?: "") },
                    gpsInfo = publishExtra.gpsInfo,
                    poiInfo = publishExtra.poiInfo,
                    isShot = publishExtra.isShot,
                    songId = songId,
                    videoMetaExtra = publishExtra.metaJsonString?.let { JSONObject(it) },
                    fansBroadcast = remote.useFansBroadcast,
                    description = remote.description,
                    prices = remote.prices,
                    subCategory = remote.subCategory,
                    i18nArticleTag = remote.i18nArticleTag,
                    isMV = isTemplate
            )
        }
    }
}
