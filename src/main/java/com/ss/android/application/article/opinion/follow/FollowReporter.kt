/*
 * Sends follow-related statistics: topic follow and unfollow events through the TopicReporter
 * interface, source subscription changes tied to an article, and the outcome of a follow attempt.
 * Each method builds one event and fills it from its arguments and an optional parameter helper.
 * It then hands the event to StatisticSender.
 */
package com.ss.android.application.article.opinion.follow

import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.app.topic.stats.TopicFollowEvent
import com.ss.android.application.app.topic.stats.TopicUnfollowEvent
import com.ss.android.application.article.article.Article
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.model.StatisticSender

object FollowReporter : TopicReporter {

    override fun report(
        follow: Boolean,
        position: String,
        source: String,
        extraParams: EventParamHelper?
    ) {
        // The follow flag picks the event class. Both branches set the same position and source,
        // plus a topic name read from "topic_name" in extraParams, which is null when extraParams
        // is null.
        if (follow) {
            // 关注话题
            StatisticSender.send(
                TopicFollowEvent(extraParams).apply {
                    setPosition(position)
                    setSource(source)
                    setTopicName(extraParams?.getString("topic_name"))
                }
            )
        } else {
            // 取消关注
            StatisticSender.send(
                TopicUnfollowEvent(extraParams).apply {
                    setPosition(position)
                    setSource(source)
                    setTopicName(extraParams?.getString("topic_name"))
                }
            )
        }
    }

    fun reportFollow(unfollow: Boolean, isChannel: Boolean, eventExtra: EventParamHelper?, article: Article?) {
        // Nothing is sent unless both the parameters and the article are present.
        if (eventExtra != null && article != null) {
            StatisticHelper.addItemIdInfo(eventExtra, article)
            // When unfollow is false this picks the follow event; when it is true, the unfollow
            // event.
            val e = if (!unfollow) {
                AppEvents.SubscribeSourceFollowEvent()
            } else {
                AppEvents.SubscribeSourceUnfollowEvent()
            }
            // A missing subscribe item or source id becomes the string "null" through Kotlin's
            // nullable toString.
            e.mSubscribeSourceId = article.mSubscribeItem?.sourceId.toString()
            e.mPosition = if (isChannel) {
                "channel"
            } else {
                "detail"
            }
            e.mSource = eventExtra.getStringOrDefault("follow_source", "")
            val application = BaseApplication.getInstance()
            StatisticSender.sendWithContext(application, e.toV3(eventExtra))
        }
    }

    fun reportFollowResult(success: Boolean, toLogin: Boolean, eventExtra: EventParamHelper?) {
        // Together these two returns let only matching flags through: success with toLogin reports
        // "success", and failure without toLogin reports "fail". A null eventExtra also sends
        // nothing.
        if (!success && toLogin) {
            return
        }
        if (success && !toLogin) {
            return
        }
        eventExtra?.let {
            val extraEventParam = HashMap<String, Any>()
            extraEventParam["position"] = "channel"
            extraEventParam["login_status"] = true
            extraEventParam["follow_result"] = if (success) {
                "success"
            } else {
                "fail"
            }
            extraEventParam["result"] = if (success) {
                "success"
            } else {
                "fail"
            }
            BuzzEvents.RtFollowResult(it, true).apply {
                combineMapV3(extraEventParam)
                StatisticSender.send(this)
            }
        }
    }
}
