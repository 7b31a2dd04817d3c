/*
 * Reports a TopicClick statistic for supertopic topic_detail routes without handling the
 * navigation, and always returns false. Parameters come from the request extras. Both
 * topic_click_position and position land in topic_click_position, with position written later, so
 * it overwrites the first when both exist. topic_type is fixed to super.
 */
package com.ss.android.buzz.router2

import android.content.Context
import android.os.Bundle
import com.bytedance.router.RouteRequest
import com.bytedance.router.interceptor.RouteInterceptor
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.utils.kit.Logger

/**
 * Event_V3 超级话题详情跳转时上报TopicClick事件。
 */
class SuperTopicClickEventInterceptor : RouteInterceptor {
    override fun intercept(context: Context, request: RouteRequest?): Boolean {
        if (request != null) {
            Logger.log("EventV3", "interceptor: " + request.uri)

            val c = EventParamHelper(request.extra.extras, null, SuperTopicClickEventInterceptor::class.java.name)

            request.extra?.extras?.getString("topic_click_position")?.let {
                c.putString("topic_click_position", it)
            }

            reportSuperTopicClick(request.path, request.extra.extras, c)
        }
        return false
    }

    override fun matches(request: RouteRequest?): Boolean =
        request?.path == "/topic_detail" && request?.host == "supertopic"


    private fun reportSuperTopicClick(
        s: String,
        bundle: Bundle?,
        c: EventParamHelper
    ) {
        c.setTag("SuperTopicClickEventInterceptor")

        c.putString("topic_type", "super")

        // As in the buzz topic interceptor, search_id is taken from the bundle as a long or,
        // failing that, as a numeric string. This happens only when the helper lacks one, and a
        // zero result is never stored.
        if (c.getParam("search_id") == null) {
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
        // category_name is copied into source_position as well, so both carry the same value.
        bundle?.getString("category_name")?.let {
            c.putString("category_name", it)
            c.putString("source_position", it)
        }

        StatisticSender.send(
            BaseApplication.getInstance(),
            BuzzEvents.TopicClick(
                bundle?.getLong("topic_id").toString(),
                false,
                c
            )
        )
    }
}
