package com.ss.android.application.article.detail.newdetail.comment

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.framework.statistic.model.StatisticSender

/**
 * Reports reposts made from the share panel: the repost click (rt_repost), its publish
 * (rt_repost_publish) and how it ended (rt_repost_result: "success" or "fail", with the server's
 * message on a failure). Each event carries the common params of the page's EventParamHelper.
 */
object CommentEventLogger {

    class RepostResultEvent : StatisticEvent2() {
        @SerializedName("result")
        var result: String? = null

        @SerializedName("fail_reason")
        var failReason: String? = null

        override fun getTagName(): String = "rt_repost_result"
    }

    class RepostPublishEvent : StatisticEvent2() {
        override fun getTagName(): String = "rt_repost_publish"
    }

    @JvmStatic
    fun logResult(helper: EventParamHelper?, result: String, failReason: String?) {
        val event = RepostResultEvent()
        event.result = result
        event.failReason = failReason
        event.combineMapV3(StatisticHelper.buildCommonParams(helper, null))
        StatisticSender.send(event)
    }

    @JvmStatic
    fun record(helper: EventParamHelper?) {
        val event = EventUtils.RtRepostEvent()
        event.repostType = helper?.getString("repost_type")
        event.combineMapV3(StatisticHelper.buildCommonParams(helper, null))
        StatisticSender.send(event)
    }

    /** The repost dialog's names. */
    @JvmStatic
    fun logRepostClick(helper: EventParamHelper?) = record(helper)

    @JvmStatic
    fun logRepostPublish(helper: EventParamHelper?) {
        val event = RepostPublishEvent()
        event.combineMapV3(StatisticHelper.buildCommonParams(helper, null))
        StatisticSender.send(event)
    }

    @JvmStatic
    fun logRepostResult(helper: EventParamHelper?, result: String, errorMsg: String? = null) =
        logResult(helper, result, errorMsg)
}
