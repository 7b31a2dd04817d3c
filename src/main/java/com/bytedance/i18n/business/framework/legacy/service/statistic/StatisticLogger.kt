/*
 * Declares a context-bound event logger with lifecycle hooks (init, resume with a page name,
 * pause, stop and flush), a user id and a tag.
 */
package com.bytedance.i18n.business.framework.legacy.service.statistic

import android.content.Context
import org.json.JSONObject

interface StatisticLogger {

    fun flush(context: Context)

    fun init(context: Context)

    fun setUserId(userId: String)

    fun resume(context: Context, page: String)

    fun stop(context: Context)

    /**
     * The longer overload adds a label, a JSON value, a duration, a flag and an Int upload
     * setting. The shorter one carries only the event name and a JSON object.
     */
    fun logEvent(context: Context, event: String, label: String?, value: JSONObject?, duration: Long, value1: Boolean, uploadNow: Int)

    fun logEvent(context: Context, event: String, json: JSONObject)

    fun setTag(context: Context, tag: String?)

    fun pause(context: Context)

    companion object

}
