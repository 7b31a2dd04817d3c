/*
 * Handles buzz topic_detail_v2 routes by reading the forum type, topic id and push_link_type from
 * the URL query. For certain values it opens a dedicated screen through an action launcher and
 * returns true. Requests that match none of those cases instead get a TopicClick statistic built
 * from the request extras, and false is returned. The extras bundle feeds both the launchers and
 * the event parameters, so whatever earlier interceptors put there is visible here.
 */
package com.ss.android.buzz.router2

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.bytedance.router.RouteRequest
import com.bytedance.router.interceptor.RouteInterceptor
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.router2.action.ChallengeEventReporter
import com.ss.android.buzz.router2.action.CricketLauncher
import com.ss.android.buzz.router2.action.TeamShowLauncher
import com.ss.android.buzz.router2.action.TopicDetailLauncher
import com.ss.android.framework.AppContext
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.utils.kit.Logger

/**
 * Event_V3
 * 拦截话题详情跳转：按类型分发到对应页面，否则上报 TopicClick 事件
 */
class EventInterceptor : RouteInterceptor {
    override fun intercept(context: Context, request: RouteRequest?): Boolean {
        if (request != null) {
            Logger.log("EventV3", "interceptor: " + request.uri)
            val uri = Uri.parse(request.url)
            val forumType = SchemaRouter.getIntParamOrDefault(uri, "forum_type", 0)
            val topicId = SchemaRouter.getLongParamOrDefault(uri, "topic_id", 0)
            val forumTypeV2 = SchemaRouter.getIntParamOrDefault(uri, "forum_type_v2", 0)
            val pushLinkType = uri.getQueryParameter("push_link_type")

            // Either forum type field equal to 4 is enough. This check runs before push_link_type,
            // so such a request goes to the challenge reporter even when push_link_type is also
            // set.
            if (forumType == 4 || forumTypeV2 == 4) {
                val reporter = ChallengeEventReporter()
                reporter.reportChallenge(context, topicId, request.extra.extras)

                return true
            }
            // A null, empty or unrecognised push_link_type falls through to the TopicClick report
            // below.
            if (!pushLinkType.isNullOrEmpty()) {
                when (pushLinkType) {
                    "super" -> {
                        val launcher = TopicDetailLauncher()

                        launcher.openTopicDetail(context, topicId, request.extra.extras)

                        return true
                    }
                    "team" -> {
                        // team_id and bgColor are read only for the team screen; a missing bgColor
                        // is passed on as null.
                        val teamId = SchemaRouter.getLongParamOrDefault(uri, "team_id", 0L)
                        val bgColor = uri.getQueryParameter("bgColor")
                        val launcher = TeamShowLauncher()

                        launcher.openTeamShow(context, topicId, teamId, bgColor)
                        return true
                    }
                    "cricket_main" -> {
                        val launcher = CricketLauncher()

                        launcher.openCricketMain(context, request.extra.extras)
                        return true
                    }
                    else -> {
                        //do nothing now
                    }
                }
            }
            reportTopicClick(
                request.path,
                request.extra.extras,
                EventParamHelper(request.extra.extras, null, EventInterceptor::class.java.name)
            )
        }
        return false
    }

    override fun matches(request: RouteRequest?): Boolean =
        request?.path == "/topic_detail_v2" && request?.host == "buzz"


    private fun reportTopicClick(
        s: String,
        bundle: Bundle?,
        c: EventParamHelper
    ) {
        c.setTag("EventInterceptor")

        // A search_id already present in the helper wins; the bundle is consulted only when none
        // is set.
        if (c.getParam("search_id") == null) {
            // Bundle.getLong yields 0 when the key is missing or holds a String, so a second
            // attempt parses a string value. For example, "123" gives 123 and is stored, while
            // "abc" or an absent key stays 0 and nothing is stored.
            var searchId = bundle?.getLong("search_id") ?: 0L
            if (searchId == 0L) {
                searchId = bundle?.getString("search_id")?.toLongOrNull() ?: 0L
            }
            if (searchId != 0L) {
                c.putLong("search_id", searchId)
            }
        }

        bundle?.getString("position")?.let {
            c.putString("topic_click_position", it)
        }
        bundle?.getString("category_name")?.let {
            c.putString("category_name", it)
        }

        StatisticSender.send(
            AppContext.application,
            BuzzEvents.TopicClick(
                bundle?.getLong("topic_id").toString(),
                false,
                c
            )
        )
    }
}
