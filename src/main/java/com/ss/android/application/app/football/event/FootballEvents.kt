/*
 * Defines football analytics events as nested StatisticEvent2 subclasses, each returning a fixed
 * tag name from getTagName. SerializedName sets the JSON key each field takes when Gson serializes
 * an event. FootballEvents itself holds no state; the nested classes are not inner, so they are
 * built without an outer instance.
 */
package com.ss.android.application.app.football.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class FootballEvents {
    /**
     * Every argument has a default, so an empty call is valid; topicOrder defaults to 0 rather
     * than null.
     */
    class EntityRecommendShowEvent(@SerializedName("category_name") private val categoryName: String? = null,
                                   @SerializedName("topic_entity_type") private val topicEntityType: String? = null,
                                   @SerializedName("topic_id") private val topicId: String? = null,
                                   @SerializedName("topic_name") private val topicName: String? = null,
                                   @SerializedName("topic_order") private val topicOrder: Int? = 0
    ) : StatisticEvent2() {
        override fun getTagName(): String {
            return "match_entity_recommend_show"
        }
    }

    /**
     * Built by FootballEventReporter.reportTopicIconClick; all three fields may be null.
     */
    class IconClickEvent(@SerializedName("topic_id") private val topicId: String? = null,
                                   @SerializedName("topic_name") private val topicName: String? = null,
                                   @SerializedName("source") private val source: String? = null
    ) : StatisticEvent2() {
        override fun getTagName(): String {
            return "match_icon_click"
        }
    }

    /**
     * No defaults here, so callers must pass all three values, null included.
     */
    class RemindOpenEvent(@SerializedName("topic_id" ) private var topic_id: String?,
                          @SerializedName("topic_name" ) private var topic_name: String?,
                          @SerializedName("icon_position" ) private var icon_position: String?
    ) : StatisticEvent2() {
        override fun getTagName(): String {
            return "match_remind_open"
        }
    }

    /**
     * Besides the five constructor values, two body fields are always sent with fixed starting
     * values.
     */
    class RecommendCardShowEvent(@SerializedName("impr_id" ) private var impr_id: String?,
                                 @SerializedName("topic_id" ) private var topic_id: String?,
                                 @SerializedName("enter_from" ) private var enter_from: String?,
                                 @SerializedName("category_name" ) private var category_name: String?,
                                 @SerializedName("topic_name" ) private var topic_name: String?) : StatisticEvent2() {
        override fun getTagName(): String {
            return "recommend_card_show"
        }

        /**
         * Marks the card kind as "match" for every instance; nothing shown reassigns it.
         */
        @SerializedName("card_type" ) private var card_type: String = "match"

        /**
         * Sent as the string "0", not a number.
         */
        @SerializedName("user_id" ) private var user_id: String = "0"
    }

    /**
     * duration defaults to 0L, so an event built without it still carries the key.
     */
    class ModuleStayEvent(@SerializedName("match_module" ) private val matchModule: String? = null,
                          @SerializedName("duration" ) private val duration: Long = 0L) : StatisticEvent2() {
        override fun getTagName(): String {
            return "match_module_stay"
        }
    }

    /**
     * Built by FootballEventReporter.reportTimetableEnter with a possibly null source.
     */
    class TimetableEnterEvent(@SerializedName("source" ) private var source: String?) : StatisticEvent2() {
        override fun getTagName(): String {
            return "match_timetable_enter"
        }
    }

    /**
     * Numeric flags are nullable Int with no defaults, so each of the nine values must be passed
     * explicitly.
     */
    class DetailEnterEvent(@SerializedName("impr_id" ) private var impr_id: String?,
                           @SerializedName("topic_id" ) private var topic_id: String?,
                           @SerializedName("enter_from" ) private var enter_from: String?,
                           @SerializedName("category_name" ) private var category_name: String?,
                           @SerializedName("topic_name" ) private var topic_name: String?,
                           @SerializedName("event_status" ) private var event_status: Int?,
                           @SerializedName("sports" ) private var sports: Int?,
                           @SerializedName("default_channel" ) private var default_channel: Int?,
                           @SerializedName("default_tab" ) private var default_tab: Int?
    ) : StatisticEvent2() {
        override fun getTagName(): String {
            return "match_detail_enter"
        }
    }

    /**
     * fromGuide must be non-null while source may be null.
     */
    class FollowManageEnterEvent(@SerializedName("from_guide" ) private var fromGuide: String,
                                 @SerializedName("source" ) private var source: String?
    ) : StatisticEvent2() {
        override fun getTagName(): String = "match_follow_manage_enter"
    }

    /**
     * Counts are plain Int, so they are always present; switchSubTab is a non-null string.
     */
    class FollowManageStayEvent(@SerializedName("from_guide" ) private var fromGuide: String,
                                @SerializedName("follow_num" ) private var followNum: Int,
                                @SerializedName("switch_subtab" ) private var switchSubTab: String,
                                @SerializedName("unfollow_num" ) private var unfollowNum: Int,
                                @SerializedName("source" ) private var source: String?
    ) : StatisticEvent2() {
        override fun getTagName(): String = "match_follow_manage_stay"
    }
}
