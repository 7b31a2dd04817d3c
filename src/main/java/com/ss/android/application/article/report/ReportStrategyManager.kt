package com.ss.android.application.article.report

import androidx.collection.ArrayMap
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ss.android.application.detailcallback.EventReporter
import com.ss.android.buzz.ActionUploadConfig
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.utils.kit.Logger
import org.json.JSONObject

/**
 * Keeps the last MAX_EVENT_SIZE group ids per queue for click and show events, keyed by the event
 * codes from ActionUploadConfig.
 */
class ReportStrategyManager : EventReporter {
    private val clickGroupCodes = ArrayMap<String, String>()
    private val showGroupCodes = ArrayMap<String, String>()
    private val clickEvents = LimitQueue<GroupIdEvent>(MAX_EVENT_SIZE)
    private val showEvents = LimitQueue<GroupIdEvent>(MAX_EVENT_SIZE)

    /**
     * Codes start from the stored config; setStrategy replaces them later.
     */
    init {
        clickGroupCodes.putAll(BuzzSPModel.realtimeUseractionUpload.value.clickEventCode)
        showGroupCodes.putAll(BuzzSPModel.realtimeUseractionUpload.value.interactEventCode)
    }

    /**
     * Check whether the report is enabled
     */
    override fun isEnabled(): Boolean =
        BuzzSPModel.realtimeUseractionUpload.value.enableUploadUserAction

    /**
     * Set the report strategy
     */
    override fun setStrategy(strategy: ActionUploadConfig) {
        // Each map is cleared before refilling, so codes missing from the new strategy stop
        // matching.
        clickGroupCodes.clear()
        clickGroupCodes.putAll(strategy.clickEventCode)
        showGroupCodes.clear()
        showGroupCodes.putAll(strategy.interactEventCode)
    }

    /**
     * Report an event
     *
     * @param tagName    The event name
     * @param jsonObject The parameters of the event
     */
    override fun reportEvent(tagName: String, jsonObject: JSONObject) {
        // Check whether the report feature is enabled.  
        if (!isEnabled()) {
            return
        }
        val clickEventCode = clickGroupCodes[tagName] // Code of the event in the click codes.   
        val showEventCode = showGroupCodes[tagName] // Code of the event in the show codes.  
        // An event name with no code in either map is not tracked.
        if (clickEventCode.isNullOrEmpty() && showEventCode.isNullOrEmpty()) {
            return
        }
        // Get group Id
        val groupId = jsonObject.optLong("group_id", 0)
        // True, if auto play is enabled..
        val autoPlay = jsonObject.optInt("autoplay") == 1
        // Get the video duration.
        val duration = jsonObject.optLong("duration")
        // Get the article subclass.
        val articleSubClass = jsonObject.optString("article_sub_class")
        // Example: autoplay=1 and duration=8000 drops the event. Article class "story" with
        // duration=12000 also queues a click under the "group_click_waterfall" code, then falls
        // through to the normal path below.
        if (tagName == "video_over_slice") {
            // Determine whether to report the event based on the three parameters, autoplay, duration, and article_sub_class.
            if (autoPlay && duration < 10000) {
                return
            }
            // The article_sub_class value is story.
            if (articleSubClass == "story" && duration >= 10000) {
                Logger.debug("report.debug", "Event Name :  $tagName")
                enqueueEvent(clickGroupCodes["group_click_waterfall"], groupId, clickEvents)
            }
        }
        // group_id defaults to 0, so events without a group id are not queued past this point.
        if (groupId <= 0) {
            return
        }
        Logger.debug("report.debug", "Event Name :  $tagName")
        // When a name has both codes, only the click code is used.
        if (!clickEventCode.isNullOrEmpty()) {
            enqueueEvent(clickEventCode, groupId, clickEvents)
        } else if (!showEventCode.isNullOrEmpty()) {
            enqueueEvent(showEventCode, groupId, showEvents)
        }
    }

    /**
     * Queue a group id event under the given code.
     */
    private fun enqueueEvent(
        eventCode: String?,
        groupId: Long,
        queue: LimitQueue<GroupIdEvent>
    ) {
        // A null code, such as a missing "group_click_waterfall" entry, queues nothing.
        if (eventCode != null) {
            // Queues are locked on themselves; the snapshots below take the same lock.
            synchronized(queue) {
                queue.offer(GroupIdEvent(eventCode, groupId))
            }
        }
    }


    /**
     * Copies under the lock so createParams iterates without racing enqueueEvent.
     */
    private fun snapshotClickEvents(): List<GroupIdEvent> = synchronized(clickEvents) { clickEvents.toList() }

    private fun snapshotShowEvents(): List<GroupIdEvent> = synchronized(showEvents) { showEvents.toList() }

    /**
     * Build the report params: the queued group ids grouped by event code.
     */
    override fun createParams(): JsonObject {
        // Click and show events share one map, so the same code from both queues merges into one
        // set. The HashSet drops repeated ids. Example: (A,1),(A,1),(B,2) gives {"A":[1],"B":[2]}.
        val groupIds = ArrayMap<String, HashSet<Long>>() // groupIds is used to store the collection of group Ids with unique codes.
        val params = JsonObject()
        val clickEventsSnapshot = snapshotClickEvents() // Copy of the queued click events.
        val showEventsSnapshot = snapshotShowEvents() // Copy of the queued show events.
        for (event in clickEventsSnapshot) {
            var curGroupIds = groupIds[event.code]
            if (curGroupIds == null) {
                curGroupIds = hashSetOf()
            }
            curGroupIds.add(event.groupId)
            groupIds[event.code] = curGroupIds
        }
        for (event in showEventsSnapshot) {
            var curGroupIds = groupIds[event.code]
            if (curGroupIds == null) {
                curGroupIds = hashSetOf()
            }
            curGroupIds.add(event.groupId)
            groupIds[event.code] = curGroupIds
        }
        // With no queued events, an empty JsonObject is returned.
        if (groupIds.isEmpty()) {
            return params
        }
        for ((key, value) in groupIds) {
            val array = JsonArray()
            for (v in value) {
                array.add(v)
            }
            params.add(key, array)
        }

        return params
    }

    companion object {

        /**
         * Capacity of each LimitQueue.
         */
        private const val MAX_EVENT_SIZE = 10
    }
}
