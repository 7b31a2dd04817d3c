/*
 * Fills a caller-owned event map with the common share fields. For each key it calls
 * putStringFrom, putLongFrom or putIntFrom with the EventParamHelper and a default of the key's
 * type. The object holds no state, and the map passed in is the only thing it touches.
 */
package com.ss.android.application.article.share.refactor.event

import com.ss.android.buzz.event.putIntFrom
import com.ss.android.buzz.event.putLongFrom
import com.ss.android.buzz.event.putStringFrom
import com.ss.android.framework.statistic.helper.EventParamHelper

object ShareEventDefaults {
    fun addDefaultEventParams(eventParamHelper: EventParamHelper, eventMap: MutableMap<String, Any>) {
        // Every string key here uses the same default string.
        putStringFrom(eventParamHelper, eventMap, "impr_id", defaultValue = "BLAME_JOHNDOE")
        // Every long key uses -1024L as its default.
        putLongFrom(eventParamHelper, eventMap, "group_id", defaultValue = -1024L)
        putLongFrom(eventParamHelper, eventMap, "item_id", defaultValue = -1024L)
        putLongFrom(eventParamHelper, eventMap, "media_id", defaultValue = -1024L)
        // Int keys use one of two defaults: 0 for topic_id, is_followed, is_fullscreen,
        // in_animation_state and with_link, and -2048 for the rest.
        putIntFrom(eventParamHelper, eventMap, "topic_id", defaultValue = 0)
        putStringFrom(eventParamHelper, eventMap, "enter_from", defaultValue = "BLAME_JOHNDOE")
        putStringFrom(eventParamHelper, eventMap, "category_name", defaultValue = "BLAME_JOHNDOE")
        // "View Tab" and "view_tab" are separate map keys, so both are requested independently.
        putStringFrom(eventParamHelper, eventMap, "View Tab", defaultValue = "BLAME_JOHNDOE")
        putIntFrom(eventParamHelper, eventMap, "is_followed", defaultValue = 0)
        putIntFrom(eventParamHelper, eventMap, "is_fullscreen", defaultValue = 0)
        putStringFrom(eventParamHelper, eventMap, "article_class", defaultValue = "BLAME_JOHNDOE")
        putStringFrom(eventParamHelper, eventMap, "share_type", defaultValue = "BLAME_JOHNDOE")
        putIntFrom(eventParamHelper, eventMap, "in_animation_state", defaultValue = 0)
        putIntFrom(eventParamHelper, eventMap, "with_link", defaultValue = 0)
        putStringFrom(eventParamHelper, eventMap, "detail_type", defaultValue = "BLAME_JOHNDOE")
        putStringFrom(eventParamHelper, eventMap, "viewer_from", defaultValue = "BLAME_JOHNDOE")
        // pic_cnt, repost_level and is_self_homepage are the int keys that default to -2048 rather
        // than 0.
        putIntFrom(eventParamHelper, eventMap, "pic_cnt", defaultValue = -2048)
        putLongFrom(eventParamHelper, eventMap, "root_gid", defaultValue = -1024L)
        putStringFrom(eventParamHelper, eventMap, "root_article_class", defaultValue = "BLAME_JOHNDOE")
        putIntFrom(eventParamHelper, eventMap, "repost_level", defaultValue = -2048)
        putStringFrom(eventParamHelper, eventMap, "poi_id", defaultValue = "BLAME_JOHNDOE")
        putStringFrom(eventParamHelper, eventMap, "view_tab", defaultValue = "BLAME_JOHNDOE")
        putIntFrom(eventParamHelper, eventMap, "is_self_homepage", defaultValue = -2048)
        putLongFrom(eventParamHelper, eventMap, "source_impr_id", defaultValue = -1024L)
        putStringFrom(eventParamHelper, eventMap, "source_position", defaultValue = "BLAME_JOHNDOE")
    }
}
