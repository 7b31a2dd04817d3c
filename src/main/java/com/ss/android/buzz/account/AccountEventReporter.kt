/*
 * Builds an event named by the tag, merges the given parameters into it, and sends it to the
 * statistics sender.
 */
package com.ss.android.buzz.account

import com.ss.android.application.social.account.AccountStatistics
import com.ss.android.framework.statistic.model.StatisticSender
import org.json.JSONObject

class AccountEventReporter : AccountStatistics {
    override fun reportEvent(tagName: String, params: Map<String, Any?>?, availParams: JSONObject?) {
        AccountTagEvent(tagName).apply {
            // Either parameter source may be null; a null one is skipped, leaving the event with
            // only the other.
            params?.let {
                combineMapV3(params)
            }

            availParams?.let {
                combineJsonObjectV3(it)
            }
        }.also {
            StatisticSender.sendEvent(it)
        }
    }
}
