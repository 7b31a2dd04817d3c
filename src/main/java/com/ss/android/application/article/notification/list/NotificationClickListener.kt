/*
 * Handles a tap on a notification row or its avatar. It opens the given link through SchemaRouter
 * with profile-entry tracking params, sends a click event and marks the item read. json supplies
 * shared event fields and the View value. notification supplies the id, type, log_pb payload and
 * user details. Setting mStatus to 2 is what makes NotificationViewHolder draw the read background
 * on its next bind.
 */
package com.ss.android.application.article.notification.list

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.application.article.notification.NotificationList
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.utils.kit.Logger
import org.json.JSONException
import org.json.JSONObject

class NotificationClickListener(
    private val context: Context,
    private val json: JSONObject?,
    private val notification: NotificationList.NotificationItem,
    private var link: String?,
    private val statHelper: EventParamHelper
) : View.OnClickListener {

    private fun reportClick() {
        val event = AppEvents.NotifyItemClickEvent().apply {
            combineJsonObject(json)
            mNotifyId = notification.mMsgId.toString()
            mNotifyType = notification.mType
            jsonPayload = notification.mLogPb
        }
        // The payload is merged a second time after apply, so its fields also land in the event
        // body beside those from json.
        event.combineJsonObject(event.jsonPayload)

        StatisticSender.sendEvent(context, event)
        // The same event goes out twice: once as built and once as converted by toV3(null).
        StatisticSender.sendEvent(context, event.toV3(null))
    }

    private fun reportEnterProfile(s: String) {
        val paramsBundle = Bundle()
        val from = JSONObject()
        try {
            from.put("Source", json?.optString("View"))
            paramsBundle.putString("detail_source", from.toString())
        } catch (exp: JSONException) {
        }

        val helper = EventParamHelper(statHelper, javaClass.name).apply {
            addAdditionalParam("enter_from", "click_message")
            addAdditionalParam("comment_click_by", "click_message")
            addAdditionalParam("View", json?.optString("View"))
            addAdditionalParam("enter_profile_position", "notification_page")
        }
        // The log_pb params are added after the fixed enter_profile_position, so a link whose
        // log_pb has a position supplies a second value for that key.
        addLogPbParams(helper, s)

        paramsBundle.putString("user_name", notification.mUser.mScreenName)
        paramsBundle.putString("avatar_url", notification.mUser.mAvatarUrl)
        SchemaRouter.getInstance().openSchemaWithBundle(context, s, paramsBundle, helper)
    }

    private fun addLogPbParams(helper: EventParamHelper, s: String) {
        val uri = Uri.parse(s)
        try {
            // A link without a parseable log_pb query parameter throws here. The catch drops it,
            // and the helper keeps only the fixed params.
            val logPbObj = JSONObject(uri.getQueryParameter("log_pb"))
            helper.addAdditionalParam("enter_profile_click_by", logPbObj.optString("click_by"))
            helper.addAdditionalParam("enter_profile_position", logPbObj.optString("position"))
        } catch (e: Exception) {
        }
    }

    override fun onClick(view: View) {
        // The profile is opened only for a non-empty link. Any routing exception is logged and
        // does not stop the click report below.
        if (!TextUtils.isEmpty(link)) {
            try {
                reportEnterProfile(link!!)
            } catch (exp: Exception) {
                Logger.e("NotificationListAdapter", "$exp")
            }
        }
        reportClick()
        // This runs even when the link is empty or opening it failed, so every tap counts as read.
        notification.mStatus = 2
    }
}
