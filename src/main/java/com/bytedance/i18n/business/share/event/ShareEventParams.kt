/*
 * Copies common tracking params from an EventParamHelper into a mutable event map, one key at a
 * time, with a separate fill for each value type. Each fill reads the key from the helper and
 * passes a fallback: the map's existing entry when it has the matching type, otherwise the given
 * default. It then writes the result back to the map unless the result equals that type's skip
 * value.
 */
package com.bytedance.i18n.business.share.event

import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * Copies the common event params from the helper into the event map
 */
object ShareEventParams {
    /**
     * Fills eighteen keys. Every string default here equals the string skip value, and
     * repost_level's default equals the int skip value. So if the helper returns the fallback for
     * one of these keys and the map has no entry for it, that key stays unset. The Long defaults
     * and the other int defaults are written.
     */
    fun fillAll(eventParamHelper: EventParamHelper, eventMap: MutableMap<String, Any>) {
        fillString(eventParamHelper, eventMap, "impr_id", defValue = "BLAME_XYZ")
        fillLong(eventParamHelper, eventMap, "group_id", defValue = 0L)
        fillLong(eventParamHelper, eventMap, "item_id", defValue = 0L)
        fillLong(eventParamHelper, eventMap, "media_id", defValue = 0L)
        fillString(eventParamHelper, eventMap, "topic_id", defValue = "BLAME_XYZ")
        fillInt(eventParamHelper, eventMap, "topic_class", defValue = -1)
        fillString(eventParamHelper, eventMap, "enter_from", defValue = "BLAME_XYZ")
        fillString(eventParamHelper, eventMap, "category_name", defValue = "BLAME_XYZ")
        fillString(eventParamHelper, eventMap, "View Tab", defValue = "BLAME_XYZ")
        fillInt(eventParamHelper, eventMap, "is_fullscreen", defValue = 0)
        fillString(eventParamHelper, eventMap, "article_class", defValue = "BLAME_XYZ")
        fillString(eventParamHelper, eventMap, "article_sub_class", defValue = "BLAME_XYZ")
        fillLong(eventParamHelper, eventMap, "root_gid", defValue = 0L)
        fillString(eventParamHelper, eventMap, "root_article_class", defValue = "BLAME_XYZ")
        fillInt(eventParamHelper, eventMap, "repost_level", defValue = -2048)
        fillString(eventParamHelper, eventMap, "view_tab", defValue = "BLAME_XYZ")
        fillInt(eventParamHelper, eventMap, "is_wtt", defValue = -1)
        fillString(eventParamHelper, eventMap, "user_id", defValue = "BLAME_XYZ")
    }

    fun fillLong(
        helper: EventParamHelper,
        map: MutableMap<String, Any>,
        fromKey: String,
        toKey: String = fromKey,
        defValue: Long
    ) {
        val value = helper.getLong(fromKey, map[toKey] as? Long ?: defValue)
        // -1024 is never a default in fillAll, so a Long key is skipped only when the helper
        // itself yields -1024, and any existing map entry is then kept.
        if (value == -1024L) {
            return
        } else {
            map[toKey] = value
        }
    }

    fun fillString(
        helper: EventParamHelper,
        map: MutableMap<String, Any>,
        fromKey: String,
        toKey: String = fromKey,
        defValue: String
    ) {
        val value = helper.getString(fromKey, map[toKey] as? String ?: defValue)
        if ("BLAME_XYZ" == value) {
            return
        } else {
            map[toKey] = value
        }
    }

    fun fillInt(
        helper: EventParamHelper,
        map: MutableMap<String, Any>,
        fromKey: String,
        toKey: String = fromKey,
        defValue: Int
    ) {
        // Example: repost_level with no map entry falls back to -2048, and if the helper returns
        // that value the map is left untouched.
        val value = helper.getInt(fromKey, map[toKey] as? Int ?: defValue)
        if (value == -2048) {
            return
        } else {
            map[toKey] = value
        }
    }

}
