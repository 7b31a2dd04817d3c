/*
 * Expands stored impression batches into individual statistic events. sendBatch walks each valid
 * StatisticEvent and reads every JSON object in its payload. It strips bookkeeping keys, then uses
 * the object's type code to pick a report method, passing the event's sessionId as extra data.
 * Each report method builds its own event class and sends it through StatisticSender. Any
 * exception ends the rest of the batch and is logged and reported once.
 */
package com.ss.android.framework.impression

import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.json.putAllJson
import com.ss.android.utils.kit.KitLogger
import org.json.JSONObject

object ImpressionBatchUploader {

    private val TAG = ImpressionBatchUploader::class.java.name

    fun sendBatch(context: Context?, list: List<StatisticEvent>?, params : EventParamHelper?) {
        // Nothing to send, or a missing context or helper, returns quietly without reporting an
        // error.
        if (list.isNullOrEmpty() || context == null || params == null)
            return

        try {
            for (data in list) {
                KitLogger.debug(TAG, "data.isValid = " + data.isValid)
                // Invalid events are skipped whole; their payload is never read.
                if (!data.isValid) continue

                KitLogger.debug(TAG, "data.payload.length() = " + data.payload.length())
                for (i in 0 until data.payload.length()) {
                    // getJSONObject and getInt throw when an entry is not an object or has no type
                    // readable as an int. The catch below then ends the batch, so later entries
                    // and events are not sent.
                    val jobject = data.payload.getJSONObject(i)
                    val type = jobject.getInt("type")
                    // These keys are removed in place, so the stored payload array itself is
                    // changed and the events built below never carry them.
                    jobject.remove("type")
                    jobject.remove("timeStamp")
                    jobject.remove("time")
                    jobject.remove("Event Index")

                    // The stored type code selects which event gets sent
                    when (type) {
                        1 -> {
                            // Only type 1 parses sessionId as a JSON object; a sessionId that does
                            // not parse throws and stops the batch.
                            val extraJson = JSONObject(data.sessionId)
                            reportLiveShow(context, jobject, extraJson, params)
                        }
                        20 -> {
                            val extraJson = data.sessionId
                            reportComment(context, jobject, extraJson, params)
                        }
                        30 -> {
                            val extraJson = data.sessionId
                            reportTopicExplore(context, jobject, extraJson, params)
                        }
                        40 -> {
                            val extraJson = data.sessionId
                            reportGroupImpression(context, jobject, extraJson, params)
                        }
                        else -> {
                            // Unknown codes are reported but the loop carries on with the next
                            // entry.
                            ErrorReporter.logError(IllegalArgumentException("unknown type: $type"))
                        }
                    }
                }
            }
        } catch (error: Exception) {
            KitLogger.error(TAG, "batch impression exception: $error")
            ErrorReporter.logError(error)
        }
    }

    /**
     * Type 1 sends either a mini-game show event or a group impression. A live-show event follows
     * the group impression when the entry carries live-show params.
     */
    private fun reportLiveShow(
        context: Context,
        jobject: JSONObject,
        extraJson: JSONObject,
        params : EventParamHelper
    ) {
        // Copies duration only when max_duration is absent, e.g. {duration: 5} becomes {duration:
        // 5, max_duration: 5}, while an existing max_duration is kept.
        if (!jobject.has("max_duration") && jobject.has("duration")) {
            jobject.put("max_duration", jobject.get("duration"))
        }
        // remove takes these nested values out of jobject and extraJson before any event is built,
        // so no event sees them raw. A value that is not a JSONObject is still removed but treated
        // as absent.
        val liveShowParams = jobject.remove("live_show_params") as? JSONObject
        val liveShowParams2 = extraJson.remove("live_show_params") as? JSONObject
        val microGameParams = jobject.remove("micro_game_params") as? JSONObject
        if (microGameParams != null) {
            // The game params are copied into a fresh object before being handed to the event.
            val gameJson = JSONObject()
            gameJson.putAllJson(microGameParams)
            StatisticSender.send(
                context,
                BuzzEvents.MpShow(
                    jobject,
                    extraJson,
                    gameJson,
                    params
                )
            )
        } else {
            StatisticSender.send(
                context,
                GroupImpression(jobject, params)
            )
            if (liveShowParams != null) {
                val json3 = JSONObject()
                // Item-level live params are merged first, then the group-level ones taken from
                // the sessionId JSON.
                json3.putAllJson(liveShowParams)
                json3.putAllJson(liveShowParams2)
                StatisticSender.send(
                    context,
                    LiveShowImpression(
                        jobject,
                        extraJson,
                        json3,
                        params
                    )
                )
            }
        }
    }

    private fun reportComment(
        context: Context,
        jobject: JSONObject,
        extraJson: String,
        params : EventParamHelper
    ) {
        val commentImpression = CommentImpression()
        commentImpression.combineJsonObjectV3(jobject)
        commentImpression.combineJsonObjectV3(extraJson)

        val extra = LinkedHashMap<String, Any>()
        // Each helper key is added only when the helper returns a non-null value, so missing keys
        // are left out rather than sent empty.
        params.getString("team_id")?. let {
            extra["team_id"] = it
        }
        params.getString("impr_id")?. let {
            extra["impr_id"] = it
        }
        params.getString("topic_id")?. let {
            extra["topic_id"] = it
        }
        params.getString("source_impr_id")?. let {
            extra["source_impr_id"] = it
        }
        params.getString("source_position")?. let {
            extra["source_position"] = it
        }

        commentImpression.combineMapV3(extra)
        StatisticSender.send(context, commentImpression)
    }

    private fun reportTopicExplore(
        context: Context,
        jobject: JSONObject,
        extraJson: String,
        params : EventParamHelper
    ) {
        val impr = ShareEventReporter()

        val extra = LinkedHashMap<String, Any>()
        // Unlike reportComment, a missing helper value becomes an empty string, so all four keys
        // are always present.
        extra["enter_from"] = params.getString("enter_from") ?: ""
        extra["category_name"] = params.getString("category_name") ?: ""
        extra["view_tab"] = params.getString("view_tab") ?: ""
        extra["topic_id"] = params.getString("topic_id") ?: ""

        // Merged in order: payload object, then the sessionId string, then the helper fields.
        impr.combineJsonObjectV3(jobject)
        impr.combineJsonObjectV3(extraJson)
        impr.combineMapV3(extra)

        StatisticSender.send(context, impr)
    }

    private fun reportGroupImpression(
        context: Context,
        jobject: JSONObject,
        extraJson: String,
        params : EventParamHelper
    ) {
        // Type 40 sends a TopicSquareExploreMoreImpression built from the payload object.
        val impr = TopicSquareExploreMoreImpression()
        impr.combineJsonObjectV3(jobject)

        StatisticSender.send(context, impr)
    }
}
