package com.bytedance.article.common.impression

import org.json.JSONArray
import org.json.JSONObject

/**
 * Counts the impressions of the items bound to views, grouped by list, and packs them into events
 * of type [T] (one per list, built by [createImpressionData]). At most [maxBufferSize] records wait
 * to be packed; beyond that the oldest are dropped.
 */
abstract class ImpressionManager<T : Any>(private val maxBufferSize: Int) {

    private class Binding(
        val group: ImpressionGroup,
        val item: ImpressionItem,
        val tracker: ImpressionTracker,
        val displayInfo: ImpressionDisplayInfo?
    )

    private val bindings = LinkedHashMap<String, Binding>()
    private val pending = LinkedHashMap<String, Pair<ImpressionGroup, MutableList<JSONObject>>>()
    private var pendingCount = 0
    private var resumed = true

    /** Builds the event of one list from its impression records. */
    abstract fun <R : Any> createImpressionData(group: ImpressionGroup, array: JSONArray): R

    /**
     * Counts the impressions of [item] in the list [group] while [layout] shows it. An item bound
     * again keeps its tracker and counted time, unless [forceStartNewImpression] records it first.
     */
    @JvmOverloads
    open fun bindImpression(
        group: ImpressionGroup,
        item: ImpressionItem,
        layout: CommentAreaView,
        displayInfo: ImpressionDisplayInfo? = null,
        visibilityListener: ImpressionVisibilityListener? = null,
        forceStartNewImpression: Boolean = false
    ) {
        val key = keyOf(group, item)
        var binding = bindings[key]
        if (binding != null && forceStartNewImpression) {
            record(binding)
            bindings.remove(key)
            binding = null
        }
        binding = Binding(group, item, binding?.tracker ?: ImpressionTracker(item), displayInfo)
        bindings[key] = binding
        binding.tracker.visibilityListener = visibilityListener
        if (resumed) binding.tracker.resume() else binding.tracker.pause()
        layout.setImpressionTracker(binding.tracker)
    }

    /** The tracker of [item] in any list, or a new tracker of it that no list records. */
    open fun getImpressionByItem(item: ImpressionItem?): ImpressionTracker {
        if (item != null) {
            bindings.values.firstOrNull { it.item.impressionType == item.impressionType && it.item.impressionId == item.impressionId }
                ?.let { return it.tracker }
        }
        return ImpressionTracker(item)
    }

    /** Counting goes on for the items on screen. */
    fun resume() {
        resumed = true
        bindings.values.forEach { it.tracker.resume() }
    }

    /** Counting stops until [resume]. */
    fun pause() {
        resumed = false
        bindings.values.forEach { it.tracker.pause() }
    }

    /** Records the time counted so far of every item and starts counting it again from 0. */
    fun flush() {
        bindings.values.forEach { record(it) }
    }

    /** Drops the records not packed yet and the time counted so far. */
    fun clear() {
        pending.clear()
        pendingCount = 0
        bindings.values.forEach { it.tracker.reset() }
    }

    /** Flushes, then packs the records into one event a list; the records are handed over. */
    fun packImpressions(): List<T> {
        flush()
        val events = ArrayList<T>()
        for ((group, records) in pending.values) {
            val array = JSONArray()
            records.forEach { array.put(it) }
            events.add(createImpressionData(group, array))
        }
        pending.clear()
        pendingCount = 0
        return events
    }

    private fun record(binding: Binding) {
        val tracker = binding.tracker
        val duration = tracker.getDuration()
        if (duration <= 0L) {
            return
        }
        val json = JSONObject()
        binding.item.impressionExtras?.let { extras -> extras.keys().forEach { json.put(it, extras.opt(it)) } }
        binding.displayInfo?.displayExtras?.let { extras -> extras.keys().forEach { json.put(it, extras.opt(it)) } }
        json.put("impr_id", binding.item.impressionId)
        json.put("type", binding.item.impressionType)
        json.put("time", tracker.firstShowTime)
        json.put("duration", duration)
        json.put("max_duration", tracker.getMaxDuration())
        tracker.reset()
        val groupKey = "${binding.group.listType}_${binding.group.keyName}"
        pending.getOrPut(groupKey) { binding.group to ArrayList() }.second.add(json)
        pendingCount++
        dropOldest()
    }

    private fun dropOldest() {
        while (pendingCount > maxBufferSize) {
            val oldest = pending.entries.firstOrNull() ?: return
            oldest.value.second.removeAt(0)
            if (oldest.value.second.isEmpty()) {
                pending.remove(oldest.key)
            }
            pendingCount--
        }
    }

    private fun keyOf(group: ImpressionGroup, item: ImpressionItem) =
        "${group.listType}_${group.keyName}_${item.impressionType}_${item.impressionId}"
}
