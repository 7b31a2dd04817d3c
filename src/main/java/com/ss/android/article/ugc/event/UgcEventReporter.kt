/*
 * Builds post-related analytics events and sends them through the logger from UgcDependencies.
 * reportCompileError stands alone. reportPostRecord and reportPostResult both start from
 * buildCommonParams, a shared ordered map of title, topics and privacy settings. reportPostResult
 * then adds timing, rich-text counts, media, location and effect data, and chooses success or
 * failure fields from the task status. Both post reports send the task's eventExtras JSON as the
 * extra payload, and reportPostResult writes into that JSON, so calling it changes the task.
 */
package com.ss.android.article.ugc.event

import android.os.SystemClock
import android.text.TextUtils
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.article.ugc.bean.UgcVEEffect
import com.ss.android.article.ugc.bean.getLinkCount
import com.ss.android.article.ugc.bean.getMentionUsersCount
import com.ss.android.article.ugc.bean.getSelfCreateTopicCount
import com.ss.android.article.ugc.bean.getTopicString
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.extras.ExtraKeys
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.publishinfo.UgcImagesPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcVideoPublishInfo
import com.ss.android.article.ugc.upload.service.visibilityName
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.getStackTraceString
import kotlin.math.max

object UgcEventReporter {
    /**
     * Edit mode selects the save variant of the event name. A null throwable is still reported,
     * with placeholder text for the message and the trace. isMv is sent as the string "true" or
     * "false".
     */
    fun reportCompileError(e: Throwable?, editMode: Boolean, isMv: Boolean) {
        val logger = UgcDependencies.get().getLogger()
        val event = if (editMode) {
            "rd_ve_video_compile_error_save"
        } else {
            "rd_ve_video_compile_error"
        }
        logger.sendEventV3(event, linkedMapOf<String, Any?>(
            "error_msg" to (e?.message ?: "null exception"),
            "error_trace" to (e?.getStackTraceString() ?: "null stack trace"),
            "is_mv" to (if (isMv) "true" else "false")
        ), null)
    }

    /**
     * Sends only the shared parameters, with the task's eventExtras JSON as the extra payload.
     */
    fun reportPostRecord(task: UgcUploadTask) {
        val commonParams = task.buildCommonParams()
        UgcDependencies.get().getLogger().sendEventV3("ugc_post_record", commonParams, task.eventExtras.json)
    }

    fun reportPostResult(task: UgcUploadTask) {
        val publishInfo = task.publishInfo
        val commonParams = task.buildCommonParams()
        if (task.lastStartTime > 0) {
            // Time since the last start, clamped at zero. For example, a lastStartTime of 5000 and
            // an elapsedRealtime of 12000 give 7000. A start time of zero or less means no start
            // was recorded, so 0 is sent.
            commonParams["duration"] = max(0, SystemClock.elapsedRealtime() - task.lastStartTime)
        } else {
            commonParams["duration"] = 0
        }
        commonParams["self_topic_cnt"] = publishInfo.richSpans.getSelfCreateTopicCount()
        commonParams["mention_count"] = publishInfo.richSpans.getMentionUsersCount()
        commonParams["topic_id"] = publishInfo.richSpans.getTopicString()
        commonParams["link_cnt"] = publishInfo.richSpans.getLinkCount()
        commonParams["is_broadcast"] = task.publishInfo.normalParams.useFansBroadcast

        val uploadInfo = task.uploadInfo
        // A video upload counts as one item and an image upload as its number of images. Any other
        // upload type throws instead of reporting.
        val mediaCount = when (uploadInfo) {
            is UgcVideoUploadInfo -> 1
            is UgcImageUploadInfo -> uploadInfo.imageItems.size
            else -> throw RuntimeException("unknown uploadInfo: $uploadInfo")
        }
        commonParams["media_cnt"] = mediaCount

        task.publishResp?.logId?.let {
            commonParams["x-tt-logid"] = it
        }

        // Joins the uids of the mention spans with commas, so mentions of 11 and 42 give "11,42".
        // With no mentions the value is an empty string.
        val mentionUIDs = publishInfo.richSpans
            .filter { it.isMention }
            .joinToString(separator = ",") { "${it.uid}" }
        commonParams["mention_uid"] = mentionUIDs

        val taskPublishInfo = task.publishInfo
        // Only video and image publish infos carry effects. For other types veEffects stays null,
        // and Gson then writes effect_list as the string "null".
        val veEffects: List<UgcVEEffect>? = if (taskPublishInfo is UgcVideoPublishInfo) {
            taskPublishInfo.veEffects
        } else if (taskPublishInfo is UgcImagesPublishInfo) {
            taskPublishInfo.veEffects
        } else null
        commonParams["location"] = if (taskPublishInfo.gpsInfo == null) 0 else 1
        commonParams["POI"] = if (taskPublishInfo.poiInfo == null) 0 else 1
        commonParams["location_permission"] = if (PermissionHelper.hasPermissions(4)) 1 else 0
        commonParams["location_string"] = taskPublishInfo.gpsInfo?.location?.formatCoordinates() ?: ""
        commonParams["allow_nearby"] = if (taskPublishInfo.permissions?.showInNearby == 1) 1 else 0
        (task.uploadInfo as? UgcVideoUploadInfo)?.let {
            // Writes the video size into the task's own eventExtras before the status check, so it
            // stays there even when no event is sent.
            task.eventExtras.json.apply {
                put("video_width", it.videoWidth)
                put("video_height", it.videoHeight)
            }
        }
        val gson = GsonProvider.getDefaultGson()
        commonParams["effect_list"] = gson.toJson(veEffects?.map { EffectEventBean(it.type.orEmpty(), it.id.orEmpty()) })

        // The order of the branches matters. Finished tasks report success. Deleted tasks and
        // tasks with no real error (stage or code "none", or an empty code) return without sending
        // anything. All remaining tasks report failure with their error fields.
        when {
            task.status == UgcUploadStatus.FINISHED -> {
                // The success timestamp goes into eventExtras, which is also the payload sent
                // below.
                task.eventExtras.json.put(ExtraKeys.postSuccessTs, System.currentTimeMillis())
                commonParams += mapOf(
                    "result" to "success",
                    "error_code" to "success",
                    "error_stage" to "none",
                    "error_msg" to "success",
                    "post_gid" to (task.publishResp?.groupId ?: 0L)
                )
            }
            task.status == UgcUploadStatus.DELETED -> { return }
            task.errorStage == "none" || TextUtils.isEmpty(task.errorCode) || "none" == task.errorCode -> {
                return
            }
            else -> {
                val errorCode = task.errorCode
                commonParams += mapOf(
                    "result" to "fail",
                    "error_code" to errorCode,
                    "error_stage" to task.errorStage,
                    "error_msg" to (task.errorMsg ?: "")
                )
            }
        }

        UgcDependencies.get().getLogger().sendEventV3("ugc_post_result", commonParams, task.eventExtras.json, true)
    }

    /**
     * Returns a mutable map that keeps insertion order, so callers can add keys. When there is no
     * permissions object, both privileges are empty strings and allow_share is 0.
     */
    private fun UgcUploadTask.buildCommonParams(): MutableMap<String, Any?> {
        val publishInfo = publishInfo
        return linkedMapOf(
            "login_status" to 1, // hardcode
            "title" to publishInfo.title,
            "topic_id" to publishInfo.richSpans.getTopicString(),
            "comment_privilege" to (publishInfo.permissions?.commentPermission?.let { visibilityName(it) } ?: ""),
            "view_privilege" to (publishInfo.permissions?.viewPermission?.let { visibilityName(it) } ?: ""),
            "allow_share" to if (publishInfo.permissions?.sharePermission == 1) 1 else 0

        )
    }
}
