package com.bytedance.i18n.business.framework.push.service

import android.app.Activity
import android.app.Notification
import android.content.Context
import org.json.JSONObject

/**
 * Push helpers: JSON parsing, ids read from deep links, gated logging, the launcher badge, and posting or
 * cancelling notifications under one tag.
 */
interface JsonUtils : PushHandlerService {
    fun parseJson(jsonStr: String?): JSONObject

    fun buildLocalPullExtra(): String

    /** Locally pulled messages are handled with the local-pull extra. */
    override fun getMessageCallback(): String? = buildLocalPullExtra()

    fun parseItemId(url: String?): Long

    fun parseTopicId(url: String?): String

    fun logInfo(tag: String?, message: String?)

    fun logDebug(tag: String?, message: String?)

    fun clearBadge(context: Context?)

    fun showNotification(id: Int, notification: Notification?)

    fun cancelNotification(id: Int)

    fun parseHtml(text: String?): CharSequence?

    fun getPushChannelName(pushSdkType: Int): String

    fun getSwitchState(state: Boolean): String

    fun getNotifyChannelId(): String

    /** At the start and on each resumed page the launcher badge is cleared. */
    fun init(context: Context?) = clearBadge(context)

    fun process(activity: Activity?) = clearBadge(activity)

    fun getItemId(url: String?): Long = parseItemId(url)

    fun getTopicId(url: String?): String = parseTopicId(url)

    fun getScreenStatus(screenOn: Boolean): String = getSwitchState(screenOn)

    fun getMessageId(pushSdkType: Int): String = getPushChannelName(pushSdkType)

    fun resolveString(text: String?): CharSequence? = parseHtml(text)

    fun localize(text: String?): CharSequence? = parseHtml(text)

    fun postNotification(id: Int, notification: Notification?) = showNotification(id, notification)

    fun remove(id: Int) = cancelNotification(id)
}
