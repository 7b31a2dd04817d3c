/*
 * Sends a topic-click statistics event for a challenge. The id becomes a string, and the extras
 * bundle is wrapped in an event parameter helper tagged with the EventInterceptor class name.
 */
package com.ss.android.buzz.router2.action

import android.content.Context
import android.os.Bundle
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.router2.EventInterceptor
import com.ss.android.framework.AppContext
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender

class ChallengeEventReporter {

    /**
     * The event goes out through the application context, not the context passed in.
     */
    fun reportChallenge(context: Context?, challengeId: Long, extra: Bundle) {
        val challengeIdStr = challengeId.toString()
        val param = EventParamHelper(extra, null, EventInterceptor::class.java.name)
        sendChallengeEvent(challengeIdStr, param)
    }

    private fun sendChallengeEvent(
        challengeId: String,
        helper: EventParamHelper
    ) {
        // Marks the click as a challenge before the event is built from the helper.
        helper.put("topic_type", "challenge")
        val event = BuzzEvents.TopicClick(challengeId, false, helper)
        StatisticSender.sendEvent(AppContext.application, event)
    }
}
