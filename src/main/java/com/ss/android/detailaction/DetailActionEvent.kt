/*
 * Models one action on a detail item, identified by numeric action and target codes, and
 * serializes it into a JSON string. The companion keeps two index-aligned name tables, where code
 * N means actionNames[N] or targetTypeNames[N] and index 0 is a blank placeholder. parseActionType
 * maps names back to codes through a lazily built map. buildJson rejects unknown action codes,
 * writes the shared fields, then adds fields per target code and merges extJson.
 */
package com.ss.android.detailaction

import android.text.TextUtils
import com.ss.android.utils.app.AppUtils
import com.ss.android.utils.kit.string.StringUtils
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class DetailActionEvent(
        val idInfo: DetailTabAction,

        val actionType: Int,
        val targetType: Int,
        val extJson: String,
        val timestamp: Long) {

    /**
     * Accepts a groupId of 0 but requires a positive action code and timestamp; targetType is not
     * checked here.
     */
    fun isValid(): Boolean {
        return idInfo != null && idInfo.groupId >= 0 && actionType > 0 && timestamp > 0L
    }

    fun buildJson(): String? {
        // Codes outside 1..38 give null here, so buildJson returns null for them, e.g. actionType
        // 0 or 39.
        val action = getActionName(actionType)
        if (StringUtils.isEmpty(action) || idInfo == null) {
            return null
        }

        try {
            var json = JSONObject()
            // timestamp is in milliseconds and is written as whole seconds, e.g. 12345 becomes 12.
            json.put("time", timestamp / 1000)
            json.put("action_type", action)
            // An unknown target code yields null, and org.json drops a key that is put with null,
            // so target_type is then left out.
            json.put("target_type", getTargetTypeName(targetType))

            // article or comment
            if (targetType == 1 || targetType == 2) {
                json.put("group_id", idInfo.groupId)
                json.put("item_id", idInfo.itemId)
                json.put("aggr_type", idInfo.aggrType)
            }
            if (!TextUtils.isEmpty(extJson)) {
                json = AppUtils.combineJsonObjects(json, extJson)
            }
            // widget
            if (targetType == 4) {
                json.put("id", idInfo.groupId)
                if (!TextUtils.isEmpty(extJson)) json = AppUtils.combineJsonObjects(json, JSONObject(extJson))
            }
            // promoting
            if (targetType == 6) {
                json.put("group_id", idInfo.groupId)
            } else if (targetType == 5) {
                // source_info: fall back to the item id when no id was supplied
                if (!json.has("id") || StringUtils.isEmpty(json.getString("id"))) {
                    // getString turns a numeric id from extJson into text, so a numeric id counts
                    // as present and is kept.
                    json.put("id", idInfo.itemId)
                }
            }
            return json.toString()
        } catch (e: Exception) {
            // Any failure while building, such as malformed extJson, gives null, just as an
            // unknown action code does.
            return null
        }
    }

    companion object {
        /**
         * Lazy, so the map is built on first use, after actionNames below has been assigned;
         * companion properties initialize in declaration order, so an eager initializer here would
         * read actionNames before it exists.
         */
        private val ACTION_MAP by lazy {
            val map = ConcurrentHashMap<String, Int>()
            for (i in 1 until actionNames.size) {
                if (!StringUtils.isEmpty(actionNames[i])) {
                    map[actionNames[i]] = i
                }
            }
            map
        }

        /**
         * Position is the action code, so new names must be appended; inserting one would shift
         * every later code.
         */
        private val actionNames: Array<String> = arrayOf(
                "",
                "digg",
                "bury",
                "download",
                "favorite",
                "unfavorite",
                "play",
                "share",
                "comment",
                "dislike",
                "undislike",
                "share_wechat_session",
                "share_wechat_moments",
                "share_system",
                "like",
                "unlike",
                "share_facebook",
                "share_twitter",
                "hide",
                "alert_click",
                "share_weibo",
                "undigg",
                "unbury",
                "subscribe",
                "unsubscribe",
                "share_messenger",
                "share_whatsapp",
                "hide_promoting",
                "share_line",
                "report",
                "message",
                "delete_history",
                "email",
                "system_exposed",
                "kakao_talk",
                "kakao_story",
                "band",
                "pin",
                "unpin"
        )

        /**
         * buildJson adds target-specific fields for codes 1, 2, 4, 5 and 6; code 3 gets only the
         * shared fields.
         */
        private val targetTypeNames: Array<String> = arrayOf(
                "",
                "article",
                "comment",
                "alert",
                "widget",
                "source_info",
                "promoting")

        @JvmStatic
        fun parseActionType(action: String?): Int {
            if (action == null) {
                return 0
            }
            // E.g. "share" gives 7; unknown names give 0, which isValid rejects.
            val ty = ACTION_MAP[action]
            return if (ty != null && ty > 0 && ty < actionNames.size) {
                ty
            } else 0
        }

        @JvmStatic
        fun getActionName(type: Int): String? {
            return if (type > 0 && type < actionNames.size) {
                actionNames[type]
            } else null
        }

        @JvmStatic
        fun getTargetTypeName(type: Int): String? {
            return if (type > 0 && type < targetTypeNames.size) {
                targetTypeNames[type]
            } else null
        }
    }
}
